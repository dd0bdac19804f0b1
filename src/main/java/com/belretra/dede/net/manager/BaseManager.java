/*
 * Holds one NetRequest per manager instance; initParament clears it, then sets the server domain,
 * the API command and a fresh random session id.
 */
package com.belretra.dede.net.manager;

import com.belretra.dede.Constants;
import com.belretra.dede.net.NetRequest;

import java.util.UUID;

public class BaseManager {

    NetRequest request = new NetRequest();

    public void initParament(String command) {

        request.clear();
        request.setDomain(Constants.getServer());
        request.setApiMethod(command);
        request.setParameter("model.sessionId", UUID.randomUUID().toString());




    }




}
