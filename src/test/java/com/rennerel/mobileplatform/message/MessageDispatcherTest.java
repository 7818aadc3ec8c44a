/*
 * Checks MessageDispatcher routing on private instances, not on Instance(). A message reaches only
 * handlers registered under its name. A handler that unregisters itself during dispatch does not
 * keep the next handler from getting the same message.
 */
package com.rennerel.mobileplatform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    @Test
    public void messageReachesOnlyTheHandlerOfItsName() {
        List<Object> login = new ArrayList<>();
        List<Object> logout = new ArrayList<>();
        MessageHandler loginHandler = (msg, p1, p2) -> login.add(p1);
        MessageHandler logoutHandler = (msg, p1, p2) -> logout.add(p1);
        MessageDispatcher dispatcher = new MessageDispatcher();
        dispatcher.RegisterHandler(loginHandler, MessageDefine.network_client_login_success);
        dispatcher.RegisterHandler(logoutHandler, MessageDefine.network_client_login_failed);

        dispatcher.SendMessage(MessageDefine.network_client_login_success, "player", null);

        // If the two names were the same object, the routing check would prove nothing, so this
        // asserts they are distinct.
        assertNotSame(MessageDefine.network_client_login_success, MessageDefine.network_client_login_failed);
        assertEquals(List.of("player"), login);
        assertEquals(List.of(), logout);
    }

    @Test
    public void handlerThatUnregistersItselfLeavesTheNextOneItsMessage() {
        List<Object> later = new ArrayList<>();
        MessageDispatcher dispatcher = new MessageDispatcher();
        MessageHandler once = new MessageHandler() {
            @Override
            public boolean HandleMessage(String msg, Object p1, Object p2) {
                // Removes itself while its message is being dispatched. Returning true does not
                // stop the later handler, as the assertion below expects.
                dispatcher.UnRegisterHandler(this, msg);
                return true;
            }
        };
        dispatcher.RegisterHandler(once, MessageDefine.network_client_login_success);
        dispatcher.RegisterHandler((msg, p1, p2) -> later.add(p1), MessageDefine.network_client_login_success);

        dispatcher.SendMessage(MessageDefine.network_client_login_success, "player", null);

        assertEquals(List.of("player"), later);
    }
}
