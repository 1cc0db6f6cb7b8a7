/*
 * Holds a data center created on first access through a ConfigurableSupplier built with 1.
 */
package travel3

import com.miui.personalassistant.travelservice.datacenter.ConfigurableSupplier

class DataCenterHolder {
    val dataCenter by lazy(ConfigurableSupplier(1))
}
