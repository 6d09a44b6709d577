/*
 * Holds one order detail and makes the whole tree Parcelable, so it can be passed between Android
 * components. The outer object parcels its int status and the nested OrderDetailBean; that bean
 * parcels six strings, then a user record and a goods record, and each of the four classes has its
 * own Creator. Every parcel constructor reads fields in exactly the order its writeToParcel writes
 * them. Most fields are read-only; the detail's status, pay_type and pay_money have setters.
 */
package com.cynolia.bangbangtrading.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailsEty implements Parcelable {

    private int status;
    private OrderDetailBean order_detail;

    public int getStatus() {
        return status;
    }

    public OrderDetailBean getOrder_detail() {
        return order_detail;
    }

    /**
     * Rebuilds the object from a parcel made by writeToParcel; reading the int first and then the
     * nested parcelable must mirror the write order, or every later value would be read from the
     * wrong position.
     */
    protected OrderDetailsEty(Parcel in) {
        status = in.readInt();
        // Passing OrderDetailBean's class loader lets readParcelable resolve that class and its
        // CREATOR; a detail written as null comes back as null.
        order_detail = in.readParcelable(OrderDetailBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so the constructor must read it first.
        dest.writeInt(status);
        dest.writeParcelable(order_detail, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parceled contents.
        return 0;
    }

    /**
     * The framework finds this public static CREATOR field by name when unparceling; removing or
     * renaming it breaks reading the object back.
     */
    public static final Creator<OrderDetailsEty> CREATOR = new Creator<OrderDetailsEty>() {
        @Override
        public OrderDetailsEty createFromParcel(Parcel in) {
            return new OrderDetailsEty(in);
        }

        @Override
        public OrderDetailsEty[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new OrderDetailsEty[size];
        }
    };

    /**
     * The order itself; its status is a String, separate from the outer int status.
     */
    public static class OrderDetailBean implements Parcelable {

        private String id;
        private String status;
        private String pay_type;
        private String pay_money;
        private String order_num;
        private String creat_time;
        private UserInfoBean user_info;
        private GoodsInfoBean goods_info;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status, pay_type and pay_money are writable so a caller can update an order in place;
         * the change travels to another component only if the object is parceled again afterwards.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        /**
         * Reads six strings, then two parcelables, in the same sequence writeToParcel uses; a new
         * field has to go at the same position in both methods.
         */
        protected OrderDetailBean(Parcel in) {
            id = in.readString();
            status = in.readString();
            pay_type = in.readString();
            pay_money = in.readString();
            order_num = in.readString();
            creat_time = in.readString();
            user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
            goods_info = in.readParcelable(GoodsInfoBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(status);
            dest.writeString(pay_type);
            dest.writeString(pay_money);
            dest.writeString(order_num);
            dest.writeString(creat_time);
            // The parcelables go after the strings; writeParcelable records the class name so
            // readParcelable can recreate the right type, and a null user_info or goods_info comes
            // back as null.
            dest.writeParcelable(user_info, flags);
            dest.writeParcelable(goods_info, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by OrderDetailsEty's constructor through readParcelable, which looks it up on
         * OrderDetailBean.
         */
        public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
            @Override
            public OrderDetailBean createFromParcel(Parcel in) {
                return new OrderDetailBean(in);
            }

            @Override
            public OrderDetailBean[] newArray(int size) {
                return new OrderDetailBean[size];
            }
        };

        public static class UserInfoBean implements Parcelable {

            private String id;
            private String head_img;
            private String nick_name;
            private String mobile;

            public String getId() {
                return id;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * Four strings read in the order they are written below: id, head_img, nick_name,
             * mobile.
             */
            protected UserInfoBean(Parcel in) {
                id = in.readString();
                head_img = in.readString();
                nick_name = in.readString();
                mobile = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(head_img);
                dest.writeString(nick_name);
                dest.writeString(mobile);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Found by readParcelable in OrderDetailBean's constructor, which passes
             * UserInfoBean's class loader.
             */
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

        public static class GoodsInfoBean implements Parcelable {

            private String goods_name;
            private String goods_price;
            private List<String> goods_img;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public List<String> getGoods_img() {
                return goods_img;
            }

            protected GoodsInfoBean(Parcel in) {
                goods_name = in.readString();
                goods_price = in.readString();
                // createStringArrayList pairs with writeStringList; a null list comes back as null
                // and an empty list as an empty ArrayList.
                goods_img = in.createStringArrayList();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(goods_name);
                dest.writeString(goods_price);
                // Must stay after the two strings to match the read order in the constructor.
                dest.writeStringList(goods_img);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Found by readParcelable in OrderDetailBean's constructor, which passes
             * GoodsInfoBean's class loader.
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
    }
}
