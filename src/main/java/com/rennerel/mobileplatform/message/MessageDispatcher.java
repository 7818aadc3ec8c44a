/*
 * Routes string-keyed messages to handlers. RegisterHandler files a handler under a message name,
 * SendMessage calls that name's handlers in registration order until one returns false, and the
 * UnRegisterHandler overloads remove them. Instance() returns a shared dispatcher created on first
 * use.
 */
package com.rennerel.mobileplatform.message;

import com.rennerel.base.LogG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDispatcher {
    private static MessageDispatcher message_dispatcher_ = null;

    /**
     * Maps a message name to its handlers, matching names by String equality. Emptied lists are
     * removed, so each stored list holds at least one handler.
     */
    private HashMap<String, List<MessageHandler>> message_handler_;
    private boolean enable_debug_;

    public MessageDispatcher(){
        message_handler_ = new HashMap<String, List<MessageHandler>>();
        enable_debug_ = true;
    }

    public void EnableDebug(boolean enable){
        enable_debug_ = enable;
    }

    public void SendMessage(String msg, Object param1, Object param2){
        if(enable_debug_){
            // Logging is skipped only when msg is the very same String object as timer_update_;
            // the handler lookup below still matches by equals.
            if(MessageDefine.timer_update_ != msg){
                if(param1 != null && param2!=null){
                    LogG.v("MessageDispatcher", msg+" "+param1.toString() + " " + param2.toString());
                }else if(param1 != null){
                    LogG.v("MessageDispatcher", msg+" "+param1.toString());
                }else if(param2 != null){
                    LogG.v("MessageDispatcher", msg+" "+param2.toString());
                }else{
                    LogG.v("MessageDispatcher", msg);
                }
            }
        }

        List<MessageHandler> handler_list = message_handler_.get(msg);
        if(handler_list != null){
            // Iterating a copy lets handlers register or unregister during the call without
            // disturbing this loop; such changes apply from the next SendMessage.
            handler_list = new ArrayList<MessageHandler>(handler_list);
            MessageHandler handler;
            for(int i=0; i<handler_list.size(); ++i){
                handler = handler_list.get(i);
                // A false return stops the chain. For example, with handlers A, B and C where B
                // returns false, C is not called.
                if(!handler.HandleMessage(msg, param1, param2)){
                    break;
                }
            }
        }
    }

    public void RegisterHandler(MessageHandler handler, String msg){
        List<MessageHandler> msg_handler_list = message_handler_.get(msg);
        if(null == msg_handler_list){
            msg_handler_list = new ArrayList<MessageHandler>();
            message_handler_.put(msg, msg_handler_list);
        }

        // contains uses equals, so registering one handler twice for the same message keeps a
        // single entry.
        if(!msg_handler_list.contains(handler)){
            msg_handler_list.add(handler);
        }
    }

    public void UnRegisterHandler(MessageHandler handler, String msg){
        List<MessageHandler> msg_handler_list = message_handler_.get(msg);
        if(null != msg_handler_list){
            msg_handler_list.remove(handler);
            if(msg_handler_list.isEmpty()){
                message_handler_.remove(msg);
            }
        }
    }

    public void UnRegisterHandler(MessageHandler handler){
        // Removal goes through the iterator, because removing from the map directly while looping
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, List<MessageHandler>>> iter = message_handler_.entrySet().iterator();
        Map.Entry<String, List<MessageHandler>> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            entry.getValue().remove(handler);
            if(entry.getValue().isEmpty()){
                iter.remove();
            }
        }
    }

    public static MessageDispatcher Instance(){
        if(null == message_dispatcher_){
            message_dispatcher_ = new MessageDispatcher();
        }
        return message_dispatcher_;
    }
}
