/*
 * Supplies HTTP handler adapters to the web server when it asks for a named group. The constructor
 * fills a map under the key "default" with one UserControllerAdapter. onRegister merges any list
 * stored under the requested name with the default list and hands every adapter in the merged list
 * to the Register.
 */
package com.galvilio.common.andserver.processor.generator;

import android.content.Context;

import com.galvilio.common.log.UserControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    /**
     * Group name to adapters; only the "default" key is filled, by the constructor.
     */
    private Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    /**
     * The default constructor.
     */
    public AdapterRegister() {
        // HandlerAdapter
    	List<HandlerAdapter> adapterList = new ArrayList<>();
        // This adapter routes the log download and file-list endpoints to UserController.
        adapterList.add(new UserControllerAdapter());

        mMap.put("default", adapterList);

    }

    @Override
    public void onRegister(Context context, String name, Register register) {
        // A name with no entry, such as "api", gets a fresh empty list, so the later merge leaves
        // it holding only the default adapters.
        List<HandlerAdapter> adapterList = mMap.get(name);
        if (adapterList == null) {
            adapterList = new ArrayList<>();
        }
        List<HandlerAdapter> defaultList = mMap.get("default");
        if (defaultList != null && !defaultList.isEmpty()) {
            // Default adapters are appended after any name-specific ones, so registration order is
            // specific first, default second.
            adapterList.addAll(defaultList);
        }

        if (adapterList != null && !adapterList.isEmpty()) {
            for (HandlerAdapter adapter : adapterList) {
                // Each adapter is registered in list order.
                register.addAdapter(adapter);
            }
        }
    }

}
