/*
 * Lombok data holder for product id, MAML version and size; the boxed version may be null.
 */
package com.xiaomi.ai.soulmate.api.intent;

import lombok.Data;

@Data
public class MamlInfo {

    /**
     * 产品Id.
     */
    private String productId;

    /**
     * MAML 版本.
     */
    private Integer mamlVersion;

    /**
     * MAML 尺寸.
     */
    private String mamlSize;
}
