/*
 * Holds one product's detail: an int status, an offer id and number, a GoodsInfoBean, and lists of
 * offers, messages and other goods. Every class here is Parcelable, so the whole tree can pass
 * through a Parcel. Each class reads its fields in its protected Parcel constructor and writes
 * them in writeToParcel. Those two orders must match, because a Parcel stores values by position
 * and has no names. The outer class rebuilds its typed lists through the nested CREATOR fields.
 */
package com.cynolia.bangbangtrading.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductEty implements Parcelable {

    /**
     * This status is an int, unlike GoodsInfoBean.status, which is a String. The Parcel code uses
     * readInt and writeInt to match.
     */
    private int status;
    private String offer_id;
    private String offer_num;
    /**
     * This field is written with writeParcelable, so the Parcel also records the class name. A
     * null value comes back as null.
     */
    private GoodsInfoBean goods_info;
    /**
     * Each list is written with writeTypedList and read back through the matching nested CREATOR.
     * A null list comes back as null, while an empty list comes back as an empty ArrayList.
     */
    private List<OfferListBean> offer_list;
    private List<MasageListBean> masage_list;
    private List<OtherGoodsBean> other_goods;

    public int getStatus() {
        return status;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getOffer_num() {
        return offer_num;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public List<OfferListBean> getOffer_list() {
        return offer_list;
    }

    public List<MasageListBean> getMasage_list() {
        return masage_list;
    }

    public List<OtherGoodsBean> getOther_goods() {
        return other_goods;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the int, two strings, the goods object, then
     * the offer, message and other-goods lists. Swapping two reads, or adding a field on one side
     * only, shifts every later read and yields wrong values or an exception. The class loader of
     * GoodsInfoBean is passed so that readParcelable can load that class by name.
     */
    protected ProductEty(Parcel in) {
        status = in.readInt();
        offer_id = in.readString();
        offer_num = in.readString();
        goods_info = in.readParcelable(GoodsInfoBean.class.getClassLoader());
        offer_list = in.createTypedArrayList(OfferListBean.CREATOR);
        masage_list = in.createTypedArrayList(MasageListBean.CREATOR);
        other_goods = in.createTypedArrayList(OtherGoodsBean.CREATOR);
    }

    /**
     * Writes in the same order the Parcel constructor reads. The flags are passed on to the nested
     * parcelable, so it sees the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(offer_id);
        dest.writeString(offer_num);
        dest.writeParcelable(goods_info, flags);
        dest.writeTypedList(offer_list);
        dest.writeTypedList(masage_list);
        dest.writeTypedList(other_goods);
    }

    /**
     * Returning 0 means no contents carry file descriptors. This holds for every nested class too,
     * since they contain only strings, ints and lists.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel machinery uses this to rebuild ProductEty. createFromParcel delegates to the
     * protected constructor, and newArray lets typed arrays of this class be created.
     */
    public static final Creator<ProductEty> CREATOR = new Creator<ProductEty>() {
        @Override
        public ProductEty createFromParcel(Parcel in) {
            return new ProductEty(in);
        }

        @Override
        public ProductEty[] newArray(int size) {
            return new ProductEty[size];
        }
    };

    /**
     * Every field here, price and counts included, is a String, so numeric use needs parsing by
     * the caller. goods_img is written with writeStringList and read with createStringArrayList.
     */
    public static class GoodsInfoBean implements Parcelable {

        private String id;
        private String status;
        private String goods_name;
        private String goods_price;
        private String decrition;
        private String address;
        private String time;
        private String sale_time;
        private String cash_money;
        private String show_num;
        private List<String> goods_img;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getDecrition() {
            return decrition;
        }

        public String getAddress() {
            return address;
        }

        public String getTime() {
            return time;
        }

        public String getSale_time() {
            return sale_time;
        }

        public String getCash_money() {
            return cash_money;
        }

        public String getShow_num() {
            return show_num;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }

        /**
         * Reads ten strings and then the image list, in writeToParcel's order. If a field were
         * inserted after address on only one side, time would receive the sale_time value.
         */
        protected GoodsInfoBean(Parcel in) {
            id = in.readString();
            status = in.readString();
            goods_name = in.readString();
            goods_price = in.readString();
            decrition = in.readString();
            address = in.readString();
            time = in.readString();
            sale_time = in.readString();
            cash_money = in.readString();
            show_num = in.readString();
            goods_img = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(status);
            dest.writeString(goods_name);
            dest.writeString(goods_price);
            dest.writeString(decrition);
            dest.writeString(address);
            dest.writeString(time);
            dest.writeString(sale_time);
            dest.writeString(cash_money);
            dest.writeString(show_num);
            dest.writeStringList(goods_img);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in ProductEty reaches this CREATOR when it rebuilds goods_info.
         */
        public static final Creator<GoodsInfoBean> CREATOR = new Creator<GoodsInfoBean>() {
            @Override
            public GoodsInfoBean createFromParcel(Parcel in) {
                return new GoodsInfoBean(in);
            }

            @Override
            public GoodsInfoBean[] newArray(int size) {
                return new GoodsInfoBean[size];
            }
        };
    }

    /**
     * Holds one offer: a money string plus a small user record. Its UserInfoBean is a class of its
     * own, separate from MasageListBean.UserInfoBean, and it has no head_img.
     */
    public static class OfferListBean implements Parcelable {

        private String pay_money;
        private UserInfoBean user_info;

        public String getPay_money() {
            return pay_money;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * Reads pay_money first, then user_info, matching writeToParcel. A null user_info is
         * written as null and read back as null.
         */
        protected OfferListBean(Parcel in) {
            pay_money = in.readString();
            user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pay_money);
            dest.writeParcelable(user_info, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OfferListBean> CREATOR = new Creator<OfferListBean>() {
            @Override
            public OfferListBean createFromParcel(Parcel in) {
                return new OfferListBean(in);
            }

            @Override
            public OfferListBean[] newArray(int size) {
                return new OfferListBean[size];
            }
        };

        /**
         * Because it is nested here, user_info in OfferListBean refers to this two-field class.
         */
        public static class UserInfoBean implements Parcelable {

            private String nick_name;
            private String user_name;

            public String getNick_name() {
                return nick_name;
            }

            public String getUser_name() {
                return user_name;
            }

            /**
             * Reads nick_name before user_name, the same order used when writing.
             */
            protected UserInfoBean(Parcel in) {
                nick_name = in.readString();
                user_name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nick_name);
                dest.writeString(user_name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
                @Override
                public UserInfoBean createFromParcel(Parcel in) {
                    return new UserInfoBean(in);
                }

                @Override
                public UserInfoBean[] newArray(int size) {
                    return new UserInfoBean[size];
                }
            };
        }
    }

    /**
     * Holds one message: text, a creation time string and an author. Inside this class,
     * UserInfoBean resolves to the three-field nested class below, not to
     * OfferListBean.UserInfoBean.
     */
    public static class MasageListBean implements Parcelable {

        private String text;
        private String creat_time;
        private UserInfoBean user_info;

        public String getText() {
            return text;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * Reads text, creat_time, then user_info, the order writeToParcel uses. The class loader
         * of the nested UserInfoBean lets readParcelable load that exact class.
         */
        protected MasageListBean(Parcel in) {
            text = in.readString();
            creat_time = in.readString();
            user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(creat_time);
            dest.writeParcelable(user_info, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MasageListBean> CREATOR = new Creator<MasageListBean>() {
            @Override
            public MasageListBean createFromParcel(Parcel in) {
                return new MasageListBean(in);
            }

            @Override
            public MasageListBean[] newArray(int size) {
                return new MasageListBean[size];
            }
        };

        /**
         * This class adds head_img, so both sides use the order nick_name, head_img, user_name.
         */
        public static class UserInfoBean implements Parcelable {

            private String nick_name;
            private String head_img;
            private String user_name;

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getUser_name() {
                return user_name;
            }

            protected UserInfoBean(Parcel in) {
                nick_name = in.readString();
                head_img = in.readString();
                user_name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(nick_name);
                dest.writeString(head_img);
                dest.writeString(user_name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
                @Override
                public UserInfoBean createFromParcel(Parcel in) {
                    return new UserInfoBean(in);
                }

                @Override
                public UserInfoBean[] newArray(int size) {
                    return new UserInfoBean[size];
                }
            };
        }
    }

    /**
     * A lighter product card with name, price, seller nickname, seller head image and the image
     * list. Unlike GoodsInfoBean, it has no id.
     */
    public static class OtherGoodsBean implements Parcelable {

        private String goods_name;
        private String goods_price;
        private String seller_nick_name;
        private String seller_head_img;
        private List<String> goods_img;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getSeller_nick_name() {
            return seller_nick_name;
        }

        public String getSeller_head_img() {
            return seller_head_img;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }

        /**
         * Reads four strings and then the string list, in writeToParcel's order.
         */
        protected OtherGoodsBean(Parcel in) {
            goods_name = in.readString();
            goods_price = in.readString();
            seller_nick_name = in.readString();
            seller_head_img = in.readString();
            goods_img = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(goods_name);
            dest.writeString(goods_price);
            dest.writeString(seller_nick_name);
            dest.writeString(seller_head_img);
            dest.writeStringList(goods_img);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * ProductEty's constructor uses this through createTypedArrayList to rebuild other_goods.
         */
        public static final Creator<OtherGoodsBean> CREATOR = new Creator<OtherGoodsBean>() {
            @Override
            public OtherGoodsBean createFromParcel(Parcel in) {
                return new OtherGoodsBean(in);
            }

            @Override
            public OtherGoodsBean[] newArray(int size) {
                return new OtherGoodsBean[size];
            }
        };
    }
}
