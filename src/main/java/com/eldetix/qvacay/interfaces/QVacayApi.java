/*
 * Declares the Retrofit calls the app makes to the server. Each method returns a Call that the
 * caller runs, with paths relative to the Retrofit base URL. Posts and events each share one path,
 * where GET fetches the list and POST creates one. The create calls take the Accept, Referer and
 * CSRF token headers as arguments from the caller.
 */
package com.eldetix.qvacay.interfaces;

import com.eldetix.qvacay.responses.Alert;
import com.eldetix.qvacay.responses.Event;
import com.eldetix.qvacay.responses.Post;
import com.eldetix.qvacay.responses.PostResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * This is the Retrofit interface that declares the web services needed to use the API.
 */
public interface QVacayApi {
    /**
     * Login and signup both send form-encoded fields and get back an Alert.
     */
    @FormUrlEncoded
    @POST("api/login/")
    Call<Alert> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/signup/")
    Call<Alert> createUser(@Field("username") String username, @Field("email") String email, @Field("password") String password);

    @GET("api/vacation/post/")
    Call<List<Post>> getPosts();

    @Multipart
    @POST("api/vacation/post/")
    Call<PostResponse> createPost(
            // headers
            @Header("Accept") String accept,
            @Header("Referer") String referer,
            @Header("X-CSRFToken") String csrfToken,
            // post fields
            @Part("Name") RequestBody name,
            @Part MultipartBody.Part picture,
            @Part("Caption") RequestBody caption,
            @Part("Latitude") RequestBody latitude,
            @Part("Longitude") RequestBody longitude,
            @Part("Timestamp") RequestBody timestamp
    );

    /**
     * Same path as createEvent, told apart only by the HTTP method.
     */
    @GET("api/vacation/event/")
    Call<List<Event>> getEvents();

    /**
     * The Event is written into the body by the converter set on Retrofit, and the Content-Type
     * header comes from the caller.
     */
    @POST("api/vacation/event/")
    Call<Event> createEvent(
            // headers
            @Header("Content-Type") String contentType,
            @Header("Accept") String accept,
            @Header("Referer") String referer,
            @Header("X-CSRFToken") String csrfToken,
            // event body
            @Body Event event
    );
}
