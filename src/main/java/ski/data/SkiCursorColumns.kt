package ski.data

// Column names of the ski rank cursor, in the order rows are added
val COLUMNS: Array<String> = arrayOf(
    "code",
    "current_score",
    "current_rank",
    "current_rank_type",
    "current_location_country",
    "current_location_province",
    "current_location_city",
    "current_location_district",
    "current_location_street",
    "max_score",
    "max_rank",
    "max_rank_type",
    "max_location_country",
    "max_location_province",
    "max_location_city",
    "max_location_district",
    "max_location_street",
)
