package store.purchase

/**
 * Keeps the interface's no-op placement hooks.
 */
class DefaultInHouseConfiguration : InHouseConfiguration
