// Replaces the router's IProvider (com.alibaba.android.arouter): a routed service, created once and given init(context).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
