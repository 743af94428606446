/*
 * Stand-in for the AnyThink ad SDK's adapter lookup: instantiates the source's adapter class, null when it has none.
 */
package com.anythink.core.common.util;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.entity.AdSource;

public class AdapterProvider {
    public static ATBaseAdAdapter getAdapter(AdSource adSource) {
        try {
            return (ATBaseAdAdapter) Class.forName(adSource.getAdapterClassName()).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
