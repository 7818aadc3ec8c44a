/*
 * Holds one chat message and renders it as HTML for display. parsed_msg and parsed_msg2 each build
 * their string once and cache it, with the empty string meaning not yet built. parsed_msg2 is
 * built in the constructor. Actions 5, 6 and 7 mark horn messages: they get an icon, a text prefix
 * and a display window that setStartTime opens and isTimeOut checks.
 */
package com.rennerel.mobileplatform.data;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.logic.MobilePlatformApplication;

import java.util.Date;

public class Chat {
    public int uid;
    public String msg;
    public int avatar;
    public String nickname;
    public int color;
    public int action;
    private String parsed_msg2 = "";
    private String parsed_msg = "";
    public int chat_id;
    Long start_time = 0l;

    public Chat(int uid,String nickname,String msg,int avatar,int color,int action,int chat_id){
        this.uid = uid;
        this.msg = msg;
        this.avatar = avatar;
        this.nickname = nickname;
        this.color = color;
        this.action = action;
        this.chat_id = chat_id;

        parsed_msg2();
    }

    public String parsed_msg(){
        // The result is cached, so later changes to msg or color do not show up here.
        if("".equals(parsed_msg)){
            String temp = msg;
            //表情解析
            String regex = DataManager.Instance().GetEnmojyReString();
            // The combined emoji pattern screens the message first. Each emoji's token is then
            // used as a regex and replaced by an img tag whose src is the picture resource id.
            if(this.msg.matches(".*"+regex+".*")){
                for(Enmojy e:DataManager.Instance().GetEnmojys()){
                    if(temp.matches(".*"+e._string+".*")){
                        temp = temp.replaceAll(e._string,"<img src='"+e._pic+"' alt=''>");
                    }
                }
            }
            //颜色解析
            if(color > 0){
                ChatColor c = DataManager.Instance().GetChatColor(color,true);
                // getColor yields ARGB. For an opaque color the hex has eight digits and
                // substring(2) drops the alpha pair, so FFFF0000 becomes FF0000.
                temp = "<font color='#"+ Integer.toHexString(MobilePlatformApplication.GetContext().getResources().getColor(c.get_color()) ).toUpperCase().substring(2)+"'>"+temp+"</font>";
            }

            parsed_msg = temp;
        }
        return parsed_msg;
    }

    public String parsed_msg2(){
        String temp = parsed_msg2;
        String pre = "";
        if("".equals(temp)){
            LogG.d("chat_class","msg:"+msg);
            temp = msg;
            //颜色解析
            if(color > 0){
                ChatColor c = DataManager.Instance().GetChatColor(color,true);
                temp = "<font color='#"+ Integer.toHexString(MobilePlatformApplication.GetContext().getResources().getColor(c.get_color()) ).toUpperCase().substring(2)+"'>"+temp+"</font>";
            }

            // 4: team chat, 5/6/7: small/medium/big horn
            if(4 == action){
                pre = "[战队]";
            }else if(5 == action){
                pre = "<img src='"+getIcon()+"' alt=''>[小喇叭]";
            }else if(6 == action){
                pre = "<img src='"+getIcon()+"' alt=''>[中喇叭]";
            }else if(7 == action){
                pre = "<img src='"+getIcon()+"' alt=''>[大喇叭]";
            }
            parsed_msg2 = pre+temp;
        }
        return parsed_msg2;
    }

    public String parsed_html(String title){
        // Uses the raw msg, without the emoji or color parsing of the cached variants. The icon is
        // 0 for non-horn actions.
        return "<img src='"+getIcon()+"' alt=''>["+title+"]"+msg;
    }

    public int getIcon(){
        if(5 == action){
            return R.mipmap.little_horn;
        }else if(6 == action){
            return R.mipmap.normal_horn;
        }else if(7 == action){
            return R.mipmap.big_horn;
        }
        // Zero means no icon, and isHorn relies on that.
        return 0;
    }

    public void setStartTime(){
        if(5 == action || 6 == action || 7 == action){
            start_time =  new Date().getTime();
        }
    }

    public boolean isTimeOut(){
        Long cur_time = new Date().getTime();
        // Any action other than 6 or 7 keeps the 15-second default. If setStartTime never ran,
        // start_time is 0, so the message already counts as timed out. For example, an action 6
        // message started at t expires once now passes t+30000.
        int duration = 15*1000;
        if(5 == action){
            duration = 15*1000;
        }else if(6 == action){
            duration = 30*1000;
        }else if(7 == action){
            duration = 60*1000;
        }
        return (start_time+duration) < cur_time;
    }

    public boolean isHorn(){
        return getIcon() != 0;
    }
}
