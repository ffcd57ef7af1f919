/*
 * The two outcomes of a measured step; only Success serializes as true.
 */
package aps.metrics

enum class ApsResult {
    Success,
    Failure
}
