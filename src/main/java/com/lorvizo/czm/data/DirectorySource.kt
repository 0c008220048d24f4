/*
 * Names the three origins a loaded directory can report.
 */
package com.lorvizo.czm.data

enum class DirectorySource {
    Remote,
    Cached,
    Bundled
}
