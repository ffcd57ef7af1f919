/*
 * Holds an in-app product as a type and SKU pair that can be compared, hashed and passed through a
 * Parcel.
 */
package com.zenrolio.foundation.applicationmanagement.market;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class InAppProduct implements Parcelable {

    public final String sku;
    public final ProductType type;

    public InAppProduct(ProductType type, String sku) {
        this.type = type;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // InAppProduct.
        if (o == null || !InAppProduct.class.equals(o.getClass()))
            return false;

        InAppProduct product = (InAppProduct)o;
        return type == product.type && Objects.equals(sku, product.sku);
    }

    @Override
    public int hashCode() {
        // Hashing on the SKU alone stays consistent with equals, because equal products always
        // share a SKU.
        return sku.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        // The type is stored as an int flag: INAPP becomes 1 and every other type becomes 0, which
        // the Parcel constructor reads back as SUBSCRIPTION.
        dest.writeInt(type == ProductType.INAPP ? 1 : 0);
    }

    public static final Parcelable.Creator<InAppProduct> CREATOR = new Parcelable.Creator<InAppProduct>() {

        @Override
        public InAppProduct createFromParcel(Parcel source) {
            return new InAppProduct(source);
        }

        @Override
        public InAppProduct[] newArray(int size) {
            return new InAppProduct[size];
        }
    };

    protected InAppProduct(Parcel in) {
        // Fields must be read in the order writeToParcel wrote them: the SKU string first, then
        // the type flag.
        sku = in.readString();
        type = in.readInt() == 1 ? ProductType.INAPP : ProductType.SUBSCRIPTION;
    }
}
