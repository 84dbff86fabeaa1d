package com.sytetro.lite.data

/** Kind of a reference field's value; stored by name in reference_fields.value_type. */
enum class ReferenceFieldType {
    TEXT,
    DATE,
    IMAGE,
}
