/*
 * Carries an int status, an int buyer count and a goods block of id, name and images, all
 * Parcelable. Each class writes its fields in writeToParcel and reads them back in its protected
 * Parcel constructor. The two orders must match, because a Parcel is read by position. The CREATOR
 * fields rebuild each object from a Parcel.
 */
package com.cynolia.bangbangtrading.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WaitingAuctionEty implements Parcelable {

    private int status;
    private int buyer_num;
    private GoodsInfoBean goods_info;

    public int getStatus() {
        return status;
    }

    public int getBuyer_num() {
        return buyer_num;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    /**
     * Reads status, then buyer_num, then the goods block. If the two int reads were swapped, their
     * values would be silently exchanged, since both have the same type and no error would show.
     */
    protected WaitingAuctionEty(Parcel in) {
        status = in.readInt();
        buyer_num = in.readInt();
        goods_info = in.readParcelable(GoodsInfoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(buyer_num);
        // writeParcelable also stores the class name, and a null goods_info comes back as null.
        dest.writeParcelable(goods_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WaitingAuctionEty> CREATOR = new Creator<WaitingAuctionEty>() {
        @Override
        public WaitingAuctionEty createFromParcel(Parcel in) {
            return new WaitingAuctionEty(in);
        }

        @Override
        public WaitingAuctionEty[] newArray(int size) {
            return new WaitingAuctionEty[size];
        }
    };

    public static class GoodsInfoBean implements Parcelable {

        private String id;
        private String goods_name;
        private List<String> goods_img;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public List<String> getGoods_img() {
            return goods_img;
        }

        /**
         * Reads id, goods_name, then the image list, matching writeToParcel. A null list comes
         * back as null, and an empty list comes back as an empty ArrayList.
         */
        protected GoodsInfoBean(Parcel in) {
            id = in.readString();
            goods_name = in.readString();
            goods_img = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(goods_name);
            dest.writeStringList(goods_img);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer constructor reaches this CREATOR when it rebuilds
         * goods_info.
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
