/*
 * Reuses ImageCardConverter's conversion unchanged, but tags the resulting cards as type 27
 * instead of 28.
 */
package app.picker

/**
 * 图片组件卡片转换类
 */
class ImageVariantCardConverter : ImageCardConverter() {

    override fun getCardType(): Int = 27

}
