/*
 * Request model with no fields of its own, so toBundle carries only the BaseModel flags.
 */
package com.alipay.android.phone.inside.model.req;

public class AddNewCardRequestModel extends BaseModel {
}
