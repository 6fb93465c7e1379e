/*
 * Declares the app's HTTP endpoints for Retrofit: accounts, devices, IR devices and their raw
 * codes, rules and timers, scenes, custom devices, groups and sensor devices. Each method maps to
 * one path resolved against Config.BASE_URL, the base URL RestClient builds with. It returns a
 * Call whose body Gson parses into the named response type. The access token goes in different
 * places: some endpoints take it as a query parameter and others as a form field, so callers must
 * pass it where the signature puts it. Methods with @Field or @FieldMap need @FormUrlEncoded, or
 * Retrofit rejects the method when it is first used.
 */
package com.jalvivo.smarthome.network;

import com.jalvivo.smarthome.models.AccountsResponse;
import com.jalvivo.smarthome.models.AddCustomDeviceResponse;
import com.jalvivo.smarthome.models.AddDeviceResponse;
import com.jalvivo.smarthome.models.AddGroupResponse;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.CheckRegisterDevicesResponse;
import com.jalvivo.smarthome.models.CheckRegisterResponse;
import com.jalvivo.smarthome.models.DevicesResponse;
import com.jalvivo.smarthome.models.GroupsResponse;
import com.jalvivo.smarthome.models.IRDeviceResponse;
import com.jalvivo.smarthome.models.IRDeviceSupportResponse;
import com.jalvivo.smarthome.models.IRRawResultResponse;
import com.jalvivo.smarthome.models.ListCustomDeviceResponse;
import com.jalvivo.smarthome.models.LoginResponse;
import com.jalvivo.smarthome.models.ProfileResponse;
import com.jalvivo.smarthome.models.RegisterResponse;
import com.jalvivo.smarthome.models.rules.VGRulesResponse;
import com.jalvivo.smarthome.models.scenes.VGScenesResponse;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {

    /**
     * The token is a query parameter, so on this GET it is part of the request URL.
     */
    @GET("api/accounts/verifyToken")
    Call<BaseResponse> verifyToken(@Query("token") String token);

    @GET("api/accounts/getUser")
    Call<ProfileResponse> getProfile(@Query("token") String token);

    /**
     * Email and Password are capitalised field names, unlike the lower-case names register and
     * forgotPassword send, and must match what the server expects exactly.
     */
    @FormUrlEncoded
    @POST("api/accounts/login")
    Call<LoginResponse> login(@Field("Email") String email, @Field("Password") String password);

    /**
     * Field names come from the map's keys; Retrofit throws if the map holds a null key or value.
     */
    @FormUrlEncoded
    @POST("api/accounts/loginWithfacebook")
    Call<LoginResponse> loginFB(@FieldMap Map<String, String> map );

    @FormUrlEncoded
    @POST("api/accounts/logout")
    Call<BaseResponse> logout(@Field("token") String token);

    @FormUrlEncoded
    @POST("api/accounts/Register")
    Call<RegisterResponse> register(@Field("name") String name, @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/accounts/forgotPassword")
    Call<BaseResponse> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/accounts/changePassword")
    Call<BaseResponse> changePassword(@FieldMap Map<String, String> map);

    @GET("api/accounts/getaccountwithemail")
    Call<AccountsResponse> getAccountByEmail(@Query("email") String email, @Query("token") String token);

    @GET("api/devices")
    Call<DevicesResponse> getDevices(@Query("token") String token);

    @GET("api/ir/devices")
    Call<IRDeviceResponse> getIRDevices(@Query("token") String token);

    @GET("api/ir/supportdevices")
    Call<IRDeviceSupportResponse> getIRSupportDevices(@Query("token") String token);

    /**
     * A POST with only path and query parameters, so it is not form-encoded and carries an empty
     * body.
     */
    @POST("api/ir/devices/{id}/delete")
    Call<BaseResponse> deleteIRDevice(@Path("id") String id, @Query("token") String token);

    @POST("api/ir/devices/delete/all")
    Call<BaseResponse> deleteIRDevices(@Query("token") String token);

    /**
     * Map values are Objects and are sent as their string form, so numbers and booleans reach the
     * server as text.
     */
    @FormUrlEncoded
    @POST("api/ir/devices")
    Call<BaseResponse> addIRDevice(@Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/ir/devices/{id}")
    Call<BaseResponse> updateIRDevice(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/ir/devices/{id}/raws")
    Call<IRRawResultResponse> addIRRaw(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/ir/devices/{id}/raws/delete")
    Call<BaseResponse> deleteIRRaw(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/devices/add")
    Call<AddDeviceResponse> addDevice(@Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/devices/{id}/changeRoleToUser")
    Call<BaseResponse> changeRole(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/devices/{id}")
    Call<AddDeviceResponse> updateDevice(@Path("id") String deviceId, @Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/devices/{id}/share")
    Call<BaseResponse> shareDevice(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, Object> map);

    /**
     * Retrofit leaves a null user_id out of the form body instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("api/devices/{id}/unshare")
    Call<BaseResponse> unShare(@Path("id") String id, @Query("token") String token, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("api/devices/{id}/unshareForSharedUser")
    Call<BaseResponse> unshareForSharedUser(@Path("id") String id, @Query("token") String token, @Field("user_id") String user_id, @Field("owner") String owner);

    /**
     * Deletion is read into AddDeviceResponse, the same model used for add and update.
     */
    @POST("api/devices/{id}/delete")
    Call<AddDeviceResponse> deleteDevice(@Path("id") String id, @Query("token") String token);

    /**
     * Here the token is a form field, not a query parameter. The device id and connection index
     * both go in the path, where a null value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("api/rules/devices/{id}/connections/{index}/add")
    Call<BaseResponse> ruleAdd(@Path("id") String deviceId,
                               @Path("index") Integer index,
                               @Field("token") String token,
                               @Field("name") String name,
                               @Field("time_type") Integer timeType,
                               @Field("time_value") String timeValue,
                               @Field("a_value") Integer aValue,
                               @Field("repeat") Boolean repeat);

    /**
     * removeRule and deleteRule use the same path, but removeRule sends the token in the query and
     * deleteRule sends it as a form field.
     */
    @POST("api/rules/{id}/delete")
    Call<BaseResponse> removeRule(@Path("id") String id, @Query("token") String token);


    @FormUrlEncoded
    @POST("api/fcms")
    Call<BaseResponse> fcms(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("api/fcms/logout")
    Call<BaseResponse> fcmsLogout(@Field("device_id") String deviceId, @Field("token") String token);

    @GET("api/rules/conditions/device")
    Call<VGRulesResponse> getRules(@Query("token") String token);

    @POST("api/scenes/{id}/delete")
    Call<BaseResponse> deleteScene(@Path("id") String sceneId, @Query("token") String token);

    @FormUrlEncoded
    @POST("api/scenes/{id}/update")
    Call<BaseResponse> updateScene(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, String> fields);

    @GET("api/scenes")
    Call<VGScenesResponse> getScenes(@Query("token") String token);


    @FormUrlEncoded
    @POST("api/scenes")
    Call<BaseResponse> addScene(@Query("token") String token, @FieldMap Map<String, String> fields);


    @GET("api/devices/registered")
    Call<CheckRegisterResponse> checkRegisterdDevices(@Query("token") String token,@Query("device_id") String id);

    @GET("api/devices/registereddevices")
    Call<CheckRegisterDevicesResponse> registerdDevices(@Query("token") String token,@Query("device_ids") String id);

    @POST("api/scenes/deleteAll")
    Call<BaseResponse> deleteAllScenes(@Query("token") String token);

    /**
     * editTimer and editRule post to the same path. The leading slash makes Retrofit resolve it
     * from the host root, dropping any path part of the base URL, unlike the relative path of
     * updateRule.
     */
    @FormUrlEncoded
    @POST("/api/rules/{rule_id}")
    Call<BaseResponse> editTimer(@Path("rule_id") String ruleId, @FieldMap Map<String, String> fields);


    /**
     * There is no separate token parameter, so anything the server needs has to travel in the
     * fields map.
     */
    @FormUrlEncoded
    @POST("api/rules/{id}")
    Call<BaseResponse> updateRule(@Path("id") String id, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/rules")
    Call<BaseResponse> addRule(@FieldMap Map<String, String> fields);

    /**
     * Sends the same named fields as ruleAdd, but the rule is picked by its id instead of a device
     * and index; null arguments are left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/api/rules/{rule_id}")
    Call<BaseResponse> editRule(@Path("rule_id") String ruleId,
                                @Field("token") String token,
                                @Field("name") String name,
                                @Field("time_type") Integer time_type,
                                @Field("time_value") String time_value,
                                @Field("a_value") Integer a_value,
                                @Field("repeat") Boolean repeat);


    @FormUrlEncoded
    @POST("api/customdevices/add")
    Call<AddCustomDeviceResponse> addCustomDevice(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("api/customdevices/{id}")
    Call<BaseResponse> updateCustomDevice(@Path("id") String id, @FieldMap Map<String, Object> fields);

    @POST("api/customdevices/{id}/delete")
    Call<AddCustomDeviceResponse> deleteCustomDevice(@Path("id") String id, @Query("token") String token);

    @GET("api/customdevices")
    Call<ListCustomDeviceResponse> getCustomDevices(@Query("token") String token);

    /**
     * The connection index is sent twice, in the path and as the index field; int parameters
     * cannot be null, so both are always present.
     */
    @FormUrlEncoded
    @POST("api/devices/{id}/pair/{index}")
    Call<BaseResponse> pair(@Path("id") String id, @Path("index") int indexPath, @Field("token") String token, @Field("device_id") String deviceId, @Field("index") int index);

    @FormUrlEncoded
    @POST("api/devices/{id}/unpair/{index}")
    Call<BaseResponse> unpair(@Path("id") String id, @Path("index") int indexPath, @Field("token") String token, @Field("device_id") String deviceId, @Field("index") int index);


    /**
     * node_index is the connection's position on the device; a null Integer is left out of the
     * query string.
     */
    @GET("api/rules/devices/{id}")
    Call<TimeResponse> getConnectionRules(@Path("id") String id, @Query("node_index") Integer index, @Query("token") String token);

    /**
     * enable is an Integer sent as its decimal text in the form body, next to the token.
     */
    @FormUrlEncoded
    @POST("api/rules/{ruleId}/enable")
    Call<BaseResponse> enableRule(@Path("ruleId") String id, @Field("token") String token, @Field("enable") Integer enable);

    @FormUrlEncoded
    @POST("api/rules/{ruleId}/delete")
    Call<BaseResponse> deleteRule(@Path("ruleId") String id, @Field("token") String token);

    /**
     * Group Sensor
     */

    @GET("api/groups")
    Call<GroupsResponse> getGroups(@Query("token") String token);

    /**
     * The token goes in the query string while the group's own fields go in the form body.
     */
    @FormUrlEncoded
    @POST("api/groups/add")
    Call<AddGroupResponse> addGroup(@Query("token") String token, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/groups/{id}")
    Call<BaseResponse> updateGroup(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, String> fields);

    @POST("api/groups/{id}/delete")
    Call<AddGroupResponse> deleteGroup(@Path("id") String id, @Query("token") String token);


    /**
     * Sensor Center Device
     */

    @POST("api/sensordevices/{id}/remove")
    Call<AddDeviceResponse> deleteSensorDevice(@Path("id") String id, @Query("token") String token);

    @FormUrlEncoded
    @POST("api/sensordevices/{id}")
    Call<AddDeviceResponse> updateDeviceSensor(@Path("id") String id, @Query("token") String token, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/sensordevices")
    Call<AddDeviceResponse> addSensorCenterDevice(@Query("token") String token, @FieldMap Map<String, Object> map);

    /**
     * Only path and query parameters, so the refresh request is sent with an empty body.
     */
    @POST("api/sensordevices/{id}/refresh")
    Call<BaseResponse> refreshSensor(@Path("id") String id, @Query("token") String token);


    //Device mSensor

    @FormUrlEncoded
    @POST("api/devices/{id}/enable")
    Call<BaseResponse> enable(@Path("id") String id, @Field("token") String token, @Field("enable") Integer enable);

    /**
     * updateSSDevice and updateNamemSensorDevice post to the same root-relative path, with their
     * parameters in a different order; node_id is a primitive int, so it is always filled in.
     */
    @FormUrlEncoded
    @POST("/api/sensordevices/{id}/nodes/{node_id}")
    Call<BaseResponse> updateSSDevice(@Path("id") String id, @Query("token") String token, @Path("node_id") int nodeId, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api/sensordevices/{id}/nodes/{node_id}")
    Call<BaseResponse> updateNamemSensorDevice(@Path("id") String id,@Path("node_id")int nodeId, @Query("token") String token,  @FieldMap Map<String, Object> map);

    /**
     * The node id and sensor device id both go in the path; the token is a query parameter, so
     * there is no form body.
     */
    @POST("api/sensordevices/{id}/nodes/{node_id}/remove")
    Call<BaseResponse> deletemSensorDevice(@Path("id") String id,@Path("node_id")int nodeId, @Query("token") String token);

}
