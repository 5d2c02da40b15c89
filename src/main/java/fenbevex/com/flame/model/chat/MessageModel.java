/*
 * Holds one chat message and converts it to and from a JSONObject. The first constructor builds
 * the model from two users and a Date, derives the numeric id and timestamp from that Date through
 * CalendarUtil, and writes the fields into jsonObject under the keys the second constructor reads
 * back ("text" for content, "authorID" and "toID" for the user ids). The second constructor parses
 * such an object key by key, so a missing or mistyped key just leaves that field at its default.
 * isSend and sendSucces are not written to the JSON, so they do not survive a round trip.
 */
package fenbevex.com.flame.model.chat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.CalendarUtil;

public class MessageModel {
    public String type;//消息类型
    public UserModel fromUser;//发送用户
    public UserModel toUser;//接收用户
    public String content;//消息内容
    public Date time;//使用date
    public Long id;//原生时间戳
    public Boolean isRead;//是否已读
    public String color;//字体颜色
    public JSONObject jsonObject;
    public String data;

    public int state;//发送状态
    public Boolean isSend;
    public Boolean sendSucces;
    public MessageModel(String type, int state, UserModel fromUser, UserModel toUser, String content, Boolean isSend, Boolean sendSucces, Date time){
        // With either user null the constructor stops here, leaving every field null or zero,
        // jsonObject included.
        if (fromUser==null||toUser==null){
            return;
        }

        // time must not be null. The converted value serves as both the message id and the JSON
        // timestamp, so two messages built from the same instant share an id.
        Long timestamp = CalendarUtil.javaTimeToPhpTime(time.getTime());
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.state=state;
        this.isSend=isSend;
        this.sendSucces=sendSucces;
        this.time=time;

        this.id = timestamp;
        // Replaces the time assigned above with the Date rebuilt from the converted timestamp, so
        // time agrees with id rather than with the argument.
        this.time = new Date(CalendarUtil.phpTimeToJavaTime(timestamp));
        this.content = content;

        this.type = type;
        this.isRead = false;
        this.color= "#000000";

        //初始化一个jsonObject
        this.jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            jsonObject.put("authorID",fromUser.getUid());
            jsonObject.put("toID",toUser.getUid());
            jsonObject.put("authorName",fromUser.getUname());
            jsonObject.put("timestamp",timestamp);
            jsonObject.put("text",content);
            // data is not assigned by this constructor and is still null here; org.json treats a
            // null value in put as removing the key.
            jsonObject.put("data",data);
            jsonObject.put("type",type);
            jsonObject.put("isRead",isRead);
            jsonObject.put("color",color);
            jsonObject.put("state",state);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a reference to the given object, not a copy. Each key is read in its own try block so
     * one bad field cannot stop the rest; when absent, state stays 0 and isRead stays null.
     */
    public MessageModel(JSONObject jsonObject){
        this.jsonObject = jsonObject;
        if (jsonObject!=null){
            try {
                this.id = jsonObject.getLong("id");
            } catch (JSONException e) {
                //do nothing
            }
            Long authorID=null;
            Long toID=null;
            String authorName=null;
            Long timestamp=null;
            try {
                authorID =  jsonObject.getLong("authorID");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                toID =  jsonObject.getLong("toID");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                authorName =  jsonObject.getString("authorName");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                timestamp =  jsonObject.getLong("timestamp");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.content =  jsonObject.getString("text");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.data =  jsonObject.getString("data");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.type =  jsonObject.getString("type");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.isRead = jsonObject.getBoolean("isRead");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.color = jsonObject.getString("color");
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.state = jsonObject.getInt("state");
            } catch (JSONException e) {
                //do nothing
            }

            // time is set only when "timestamp" could be read; id comes separately from "id".
            if (timestamp!=null){
                this.time = new Date(CalendarUtil.phpTimeToJavaTime(timestamp));
            }

            // In a newly built object both users are still null here, so new UserModel instances
            // are created; their ids become null when the keys were missing, and toUser gets no
            // name because only the author's name is stored.
            if (fromUser==null){
                fromUser = new UserModel();
            }
            fromUser.setUid(authorID);
            fromUser.setUname(authorName);

            if (toUser==null){
                toUser = new UserModel();
            }
            toUser.setUid(toID);
        }
    }
}
