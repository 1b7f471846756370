/*
 * Chooses whether expanding a group collapses its open sibling on that level.
 */
package com.ralberia.app51718.structure

/**
 * How many groups of one level a [MultiLevelListView] keeps open: SINGLE collapses the open
 * sibling when another group expands, MULTIPLE lets any number stay open.
 */
enum class NestType {
    SINGLE,
    MULTIPLE
}
