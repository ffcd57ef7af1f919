/*
 * Immutable, parcelable settings for a purchase flow: the PurchaseFactory class, the product, the
 * app name, several display strings, a style resource and whether restoring a purchase is allowed.
 * The short constructors fill missing arguments through the mask constructor. For each flagged
 * argument it substitutes an empty string, StyleResources.Theme_Purchase or false, then calls the
 * full constructor. copy and copyWithDefaults derive new instances, and equals and hashCode use
 * every field. writeToParcel and Creator must keep the same field order for a config to round-trip
 * through a Parcel.
 */
package com.zenrolio.foundation.android.userinteraction.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StyleRes;

import com.zenrolio.foundation.android.market.PurchaseFactory;
import com.zenrolio.foundation.android.resources.StyleResources;
import com.zenrolio.foundation.applicationmanagement.market.InAppProduct;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseFlowConfig implements Parcelable {

	/**
	 * Used to rebuild instances from a Parcel; it reads fields in the order writeToParcel writes
	 * them.
	 */
	public static final Parcelable.Creator<PurchaseFlowConfig> CREATOR = new Creator();

	@NotNull
	private final Class<? extends PurchaseFactory> factoryClass;
	@NotNull
	private final InAppProduct product;
	@NotNull
	private final String appName;
	@NotNull
	private final String featureTitle;
	@NotNull
	private final String featureSummary;
	@NotNull
	private final String supportSummary;
	@NotNull
	private final String placement;
	@StyleRes
	private final int theme;
	private final boolean allowRestorePurchase;

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName) {
		// Mask 504 is 8+16+32+64+128+256, so every argument after appName is defaulted, and the
		// nulls passed here become empty strings.
		this(factoryClass, product, appName, null, null, null, null, 0, false, 504, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle) {
		// Mask 496 drops bit 8, keeping featureTitle and defaulting the rest.
		this(factoryClass, product, appName, featureTitle, null, null, null, 0, false, 496, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary) {
		// 480 = 32+64+128+256: supportSummary, placement, theme and allowRestorePurchase take
		// defaults.
		this(factoryClass, product, appName, featureTitle, featureSummary, null, null, 0, false, 480, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary, @NotNull String supportSummary) {
		// 448 = 64+128+256: placement becomes an empty string, theme becomes Theme_Purchase and
		// allowRestorePurchase becomes false.
		this(factoryClass, product, appName, featureTitle, featureSummary, supportSummary, null, 0, false, 448, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary, @NotNull String supportSummary, @NotNull String placement) {
		// 384 = 128+256: only theme and allowRestorePurchase take defaults.
		this(factoryClass, product, appName, featureTitle, featureSummary, supportSummary, placement, 0, false, 384, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary, @NotNull String supportSummary, @NotNull String placement, @StyleRes int theme) {
		// 256 defaults only allowRestorePurchase to false; the theme given here is kept as is,
		// including 0.
		this(factoryClass, product, appName, featureTitle, featureSummary, supportSummary, placement, theme, false, 256, null);
	}

	public PurchaseFlowConfig(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary, @NotNull String supportSummary, @NotNull String placement, @StyleRes int theme, boolean allowRestorePurchase) {
		this.factoryClass = factoryClass;
		this.product = product;
		this.appName = appName;
		this.featureTitle = featureTitle;
		this.featureSummary = featureSummary;
		this.supportSummary = supportSummary;
		this.placement = placement;
		this.theme = theme;
		this.allowRestorePurchase = allowRestorePurchase;

	}

	// Default-arguments constructor: bits of mask select the default for each omitted argument
	public PurchaseFlowConfig(Class factoryClass, InAppProduct product, String appName, String featureTitle, String featureSummary, String supportSummary, String placement, int theme, boolean allowRestorePurchase, int mask, DefaultConstructorMarker marker) {
		// Bits 1, 2 and 4 are never tested here, so factoryClass, product and appName are always
		// taken as given. For example, mask 480 keeps featureTitle and featureSummary and yields
		// an empty supportSummary and placement.
		this(factoryClass, product, appName, (mask & 8) != 0 ? "" : featureTitle, (mask & 16) != 0 ? "" : featureSummary, (mask & 32) != 0 ? "" : supportSummary, (mask & 64) != 0 ? "" : placement, (mask & 128) != 0 ? StyleResources.Theme_Purchase : theme, (mask & 256) != 0 ? false : allowRestorePurchase);

	}

	// Copies the config, taking the current value for each argument whose bit is set in mask
	public static PurchaseFlowConfig copyWithDefaults(PurchaseFlowConfig config, Class factoryClass, InAppProduct product, String appName, String featureTitle, String featureSummary, String supportSummary, String placement, int theme, boolean allowRestorePurchase, int mask, Object unused) {

		// A set bit keeps the existing field and a clear bit takes the argument. For example, mask
		// 510 (every bit but 1) changes only factoryClass. The last parameter is ignored.
		return config.copy((mask & 1) != 0 ? config.factoryClass : factoryClass,

				(mask & 2) != 0 ? config.product : product,

				(mask & 4) != 0 ? config.appName : appName,

				(mask & 8) != 0 ? config.featureTitle : featureTitle,

				(mask & 16) != 0 ? config.featureSummary : featureSummary,

				(mask & 32) != 0 ? config.supportSummary : supportSummary,

				(mask & 64) != 0 ? config.placement : placement,

				(mask & 128) != 0 ? config.theme : theme,

				(mask & 256) != 0 ? config.allowRestorePurchase : allowRestorePurchase);

	}

	@NotNull
	public final Class<? extends PurchaseFactory> getFactoryClass() {
		return this.factoryClass;
	}

	@NotNull
	public final InAppProduct getProduct() {
		return this.product;
	}

	@NotNull
	public final String getAppName() {
		return this.appName;
	}

	@NotNull
	public final String getFeatureTitle() {
		return this.featureTitle;
	}

	@NotNull
	public final String getFeatureSummary() {
		return this.featureSummary;
	}

	@NotNull
	public final String getSupportSummary() {
		return this.supportSummary;
	}

	@NotNull
	public final String getPlacement() {
		return this.placement;
	}

	@StyleRes
	public final int getTheme() {
		return this.theme;
	}

	public final boolean getAllowRestorePurchase() {
		return this.allowRestorePurchase;
	}

	@NotNull
	public final PurchaseFlowConfig copy(@NotNull Class<? extends PurchaseFactory> factoryClass, @NotNull InAppProduct product, @NotNull String appName, @NotNull String featureTitle, @NotNull String featureSummary, @NotNull String supportSummary, @NotNull String placement, @StyleRes int theme, boolean allowRestorePurchase) {
		// Always builds a new instance through the full constructor, so no defaults are applied
		// here.
		return new PurchaseFlowConfig(factoryClass, product, appName, featureTitle, featureSummary, supportSummary, placement, theme, allowRestorePurchase);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(@Nullable Object other) {
		// Identity short-cuts to true; otherwise every field must match, with objects compared by
		// Intrinsics.areEqual, which treats two nulls as equal.
		if (this != other) {
			if (other instanceof PurchaseFlowConfig) {
				PurchaseFlowConfig config = (PurchaseFlowConfig) other;
				if (Intrinsics.areEqual(this.factoryClass, config.factoryClass) && Intrinsics.areEqual(this.product, config.product) && Intrinsics.areEqual(this.appName, config.appName) && Intrinsics.areEqual(this.featureTitle, config.featureTitle) && Intrinsics.areEqual(this.featureSummary, config.featureSummary) && Intrinsics.areEqual(this.supportSummary, config.supportSummary) && Intrinsics.areEqual(this.placement, config.placement) && this.theme == config.theme && this.allowRestorePurchase == config.allowRestorePurchase) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Folds fields in the same order equals compares them, multiplying by 31 between each;
		// null fields contribute 0.
		Class<? extends PurchaseFactory> factoryClass = this.factoryClass;
		int result = (factoryClass != null ? factoryClass.hashCode() : 0) * 31;
		InAppProduct product = this.product;
		result = (result + (product != null ? product.hashCode() : 0)) * 31;
		String value = this.appName;
		result = (result + (value != null ? value.hashCode() : 0)) * 31;
		value = this.featureTitle;
		result = (result + (value != null ? value.hashCode() : 0)) * 31;
		value = this.featureSummary;
		result = (result + (value != null ? value.hashCode() : 0)) * 31;
		value = this.supportSummary;
		result = (result + (value != null ? value.hashCode() : 0)) * 31;
		value = this.placement;
		// theme is added as its raw int and the boolean adds 1 or 0 last, so two configs differing
		// only in allowRestorePurchase have hashes that differ by exactly 1.
		result = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.theme) * 31;

		return result + (this.allowRestorePurchase ? 1 : 0);
	}

	@Override
	@NotNull
	public String toString() {
		return "PurchaseFlowConfig(factoryClass=" + this.factoryClass + ", product=" + this.product + ", appName=" + this.appName + ", featureTitle=" + this.featureTitle + ", featureSummary=" + this.featureSummary + ", supportSummary=" + this.supportSummary + ", placement=" + this.placement + ", theme=" + this.theme + ", allowRestorePurchase=" + this.allowRestorePurchase + ")";
	}

	@Override
	public void writeToParcel(@NotNull Parcel parcel, int flags) {
		// The write order must match the reads in Creator.createFromParcel; factoryClass is
		// written as a Serializable Class object and the boolean as the int 1 or 0.
		parcel.writeSerializable(this.factoryClass);
		parcel.writeParcelable(this.product, flags);
		parcel.writeString(this.appName);
		parcel.writeString(this.featureTitle);
		parcel.writeString(this.featureSummary);
		parcel.writeString(this.supportSummary);
		parcel.writeString(this.placement);
		parcel.writeInt(this.theme);
		parcel.writeInt(this.allowRestorePurchase ? 1 : 0);
	}

	public static final class Creator implements Parcelable.Creator<PurchaseFlowConfig> {
		@Override
		@NotNull
		public final PurchaseFlowConfig createFromParcel(@NotNull Parcel in) {
			// Arguments are evaluated left to right, matching the write order; product is read
			// with this class's class loader, and any nonzero int reads back as true.
			return new PurchaseFlowConfig((Class) in.readSerializable(), (InAppProduct) in.readParcelable(PurchaseFlowConfig.class.getClassLoader()), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt() != 0);
		}

		@Override
		@NotNull
		public final PurchaseFlowConfig[] newArray(int size) {
			return new PurchaseFlowConfig[size];
		}
	}
}
