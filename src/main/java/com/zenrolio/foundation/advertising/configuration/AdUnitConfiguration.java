/*
 * Base for each ad provider's unit configuration. It holds the unit id, show rate, soft timeout,
 * optional fixed size and settings name. Static maps link each configuration class to its factory
 * class and cache the provider name and required display time read from the class's AdUnitProvider
 * annotation. A subclass must be registered with registerProvider before any instance is built,
 * because the constructor looks up the factory and throws otherwise. Static helpers judge whether
 * an ad fits a space and fills enough of it.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

import geometry.AdSizeF;

import java.util.HashMap;
import java.util.Map;

public abstract class AdUnitConfiguration {
    public static final int DEFAULT_SOFT_TIMEOUT_SECONDS = 15;

    /**
     * Keyed by the concrete configuration class, because getFactoryClass looks up getClass(). A
     * subclass of a registered class therefore needs its own entry.
     */
    private static final HashMap<Class<? extends AdUnitConfiguration>, Class<? extends IAdUnitFactory>>
            providerFactoryMap = new HashMap<>();
    private static final Map<Class<? extends AdUnitConfiguration>, Integer> providerRequiredDisplayTimeMap = new HashMap<>();
    private static final Map<Class<? extends AdUnitConfiguration>, String> providerNameMap = new HashMap<>();

    public static final AdSizeF ADSIZE_320x50 = new AdSizeF(320f, 50f);
    public static final AdSizeF ADSIZE_468x60 = new AdSizeF(468f, 60f);
    public static final AdSizeF ADSIZE_480x60 = new AdSizeF(480f, 60f);
    public static final AdSizeF ADSIZE_600x90 = new AdSizeF(600f, 90f);
    public static final AdSizeF ADSIZE_728x90 = new AdSizeF(728f, 90f);

    private final String adUnitId;
    private final float showRate;
    private final int softTimeoutSeconds;
    private final AdSizeF fixedSizeDp;
    private final String settingsName;

    protected AdUnitConfiguration(String adUnitId, AdUnitOptions options) {
        this.adUnitId = adUnitId;

        showRate = options.getShowRate();
        softTimeoutSeconds = options.getSoftTimeoutSeconds();
        fixedSizeDp = options.getFixedSizeDp();
        settingsName = options.getName();

        // Called only for its check: it throws when no factory is registered for this class, so
        // construction fails at once.
        getFactoryClass();
    }

    public static boolean fitsInSpace(AdSizeF adSize, AdSizeF spaceSize) {
        return adSize.height <= spaceSize.height &&
                adSize.width <= spaceSize.width;
    }

    public abstract String getId();

    public static int getProviderRequiredDisplayTimeSeconds(
            Class<? extends AdUnitConfiguration> configurationClass) {
        // Filled lazily per class. A class without the AdUnitProvider annotation makes
        // getAnnotation return null, and the call below then throws NullPointerException.
        Integer requiredDisplayTime = providerRequiredDisplayTimeMap.get(configurationClass);
        if (requiredDisplayTime == null) {
            requiredDisplayTime = configurationClass.getAnnotation(AdUnitProvider.class).requiredDisplayTime();
            providerRequiredDisplayTimeMap.put(configurationClass, requiredDisplayTime);
        }

        return requiredDisplayTime;
    }

    /**
     * A fitting ad is a good fit if it matches the space's width or covers more than half its
     * area. In a 320x100 space, a 300x50 ad covers 15000, which is below 16000, so it fails. A
     * 300x100 ad covers 30000 and passes. A 320x50 ad passes on width.
     */
    public static boolean isGoodFit(AdSizeF adSize, AdSizeF spaceSize) {
        return fitsInSpace(adSize, spaceSize) && (adSize.width == spaceSize.width ||
                adSize.getArea() > spaceSize.getArea() * 0.5);
    }

    public static boolean isRegistered(Class<? extends AdUnitConfiguration> cls) {
        return providerFactoryMap.containsKey(cls);
    }

    /**
     * Registering a class again replaces its earlier factory.
     */
    public static <TConfiguration extends AdUnitConfiguration> void registerProvider(Class<TConfiguration> configurationClass,
                                                                                     Class<? extends IAdUnitFactory<TConfiguration>> factoryClass) {
        providerFactoryMap.put(configurationClass, factoryClass);
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public abstract AdSizeF getActualAdSize();

    /**
     * The base version ignores the space and returns this same instance.
     */
    public AdUnitConfiguration optimizedForSpace(AdSizeF spaceSize) {
        return this;
    }

    public Class<? extends IAdUnitFactory> getFactoryClass() {
        // Looks up the runtime class, so the registration must match the concrete subclass
        // exactly.
        Class<? extends IAdUnitFactory> factoryClass = providerFactoryMap.get(getClass());
        if (factoryClass == null) {
            throw new RuntimeException("Factory for ad configuration '" + getProviderName() +
                    "' was not registered");
        }

        return factoryClass;
    }

    public AdSizeF getFixedSizeDp() {
        return fixedSizeDp;
    }

    protected String getProviderName() {
        return getProviderName(getClass());
    }

    public String getSettingsName() {
        // A null name in the options falls back to the annotation's provider name.
        return settingsName != null ? settingsName : getProviderName();
    }

    public float getShowRate() {
        return showRate;
    }

    public final int getSoftTimeoutSeconds() {
        return softTimeoutSeconds;
    }

    public abstract AdUnitConfiguration reconfigureWithShowRate(float showRate,
                                                                int softTimeoutSeconds);

    /**
     * Builds options for a reconfigured copy. Because it uses getSettingsName, a copy made from a
     * configuration with no name gets the provider name stored explicitly.
     */
    protected AdUnitOptions reconfigureWithOptions(float showRate, int softTimeoutSeconds) {
        return new AdUnitOptions(getSettingsName(), showRate, softTimeoutSeconds, getFixedSizeDp());
    }

    /**
     * Keeps the name, show rate and timeout, and replaces only the fixed size.
     */
    protected AdUnitOptions reconfigureWithSize(AdSizeF size) {
        return new AdUnitOptions(getSettingsName(), getShowRate(), getSoftTimeoutSeconds(), size);
    }

    public static String getProviderName(Class<? extends AdUnitConfiguration> cls) {
        // A null class yields null before any map lookup. A class without the annotation throws at
        // the getAnnotation call below.
        if (cls == null) {
            return null;
        }

        String name = providerNameMap.get(cls);
        if (name == null) {
            name = cls.getAnnotation(AdUnitProvider.class).name();
            providerNameMap.put(cls, name);
        }

        return name;
    }
}
