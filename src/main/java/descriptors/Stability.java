/*
 * Lists three stability states: one stable state and two unstable variants.
 */
package descriptors;

public enum Stability {
    STABLE,
    FIR_UNSTABLE,
    IR_UNSTABLE,
}
