/*
 * Retrofit calls for driver chat: fetching messages by query options, posting a new message,
 * marking a message read and loading the driver's chat data. Each call sends the token as the
 * Authorization header.
 */
package com.lannotor.androidApp.driverapp.api;

import com.lannotor.androidApp.driverapp.models.ForDriver;
import com.lannotor.androidApp.driverapp.models.Message;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChatApi {
    @GET("/api/chat/messages")
    Call<List<Message>> getMessagesByParams(@Header("Authorization") String authorization,
                                            @QueryMap Map<String, String> options);

    /**
     * This call has the same endpoint and signature as getMessagesByParams, so the two can differ
     * only in what the caller puts in the map.
     */
    @GET("/api/chat/messages")
    Call<List<Message>> getPreviousMessages(@Header("Authorization") String authorization,
                                            @QueryMap Map<String, String> options);

    /**
     * The message is sent as the request body, ConnectionId is sent in the query, and the reply is
     * parsed as a Message.
     */
    @POST("/api/chat/addMessage")
    Call<Message> updateNewMessage(@Header("Authorization") String authorization,
                                   @Body Message message, @Query("ConnectionId") String connectionId);

    @POST("/api/chat/readMessage")
    Call<Void> sendMsgReadStatus(@Header("Authorization") String authorization,
                                 @Query("messageId") String messageId);

    @GET("/api/chat/forDriver")
    Call<ForDriver> getForDriver(@Header("Authorization") String authorization,
                                 @QueryMap Map<String, String> options);
}
