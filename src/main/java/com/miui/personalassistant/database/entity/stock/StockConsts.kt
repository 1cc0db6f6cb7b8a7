package com.miui.personalassistant.database.entity.stock

/**
 * Marker annotations for the coded fields of [Stock]: kind, market and tradeStatus. They document
 * the field's coding only; the code compares the raw values (tradeStatus 2 is a stock that does
 * not trade).
 */
object StockConsts {
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    annotation class Kind

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    annotation class Market

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    annotation class TradeStatus
}
