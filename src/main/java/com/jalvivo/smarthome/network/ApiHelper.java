/*
 * Wraps one Retrofit service in a shared helper whose methods each start a single asynchronous
 * HTTP call and report the outcome through one listener interface. Every request method follows
 * the same path: make sure the APIService exists, building it through RestClient if it is still
 * missing, ask the service for a typed Call, enqueue it, and hand either the HTTP outcome or the
 * thrown error to OnRequestCompleted along with the caller's request id. The only state is that
 * one APIService, held by the instance and reused by every call, while newInstance hands out a
 * single static instance. Some methods build a form map from optional arguments before calling the
 * service. Several pass token and id to the service in the opposite order from their own
 * parameters.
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
import com.jalvivo.smarthome.models.PairInfo;
import com.jalvivo.smarthome.models.ProfileResponse;
import com.jalvivo.smarthome.models.RegisterResponse;
import com.jalvivo.smarthome.models.rules.VGRulesResponse;
import com.jalvivo.smarthome.models.scenes.VGScenesResponse;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers normally get it through newInstance. The public no-argument constructor also works,
 * because each request method builds the service on demand before using it.
 */
public class ApiHelper {

    /**
     * Set by newInstance on its first call and never cleared, so every later newInstance returns
     * this same object and its APIService.
     */
    private static ApiHelper _instance;
    private final String TAG = ApiHelper.class.getSimpleName();
    /**
     * Built once by init and reused by every request. It is null only between construction and the
     * first init, and each request method checks for that before use.
     */
    private APIService apiService;

    /**
     * Creates the helper and builds its service on the first call only. Two calls in a row return
     * the identical object, and RestClient is consulted once.
     */
    public static ApiHelper newInstance() {
        if (_instance == null) {
            _instance = new ApiHelper();
            // init runs right after creation, so the helper returned here already holds an
            // APIService.
            _instance.init();
        }
        return _instance;
    }

    /**
     * Repeatable: it builds a RestClient and asks it for the APIService only while none is held,
     * so calling it again after a successful build changes nothing.
     */
    public void init() {
        if (apiService == null) {
            RestClient restClient = new RestClient();
            apiService = restClient.createAPIService();
        }
    }

    /**
     * One listener shape serves every request method; Retrofit invokes one of its two methods per
     * enqueued call. idRequest echoes the number the caller passed, or 0 for logout, addDevice and
     * addSensorCenterDevice, which take none, so one listener can tell several concurrent results
     * apart. onResponse is generic, so T is inferred at each call site, and the listener must cast
     * the body to the response class of the method it called.
     */
    public interface OnRequestCompleted {

        <T> void onResponse(boolean isSuccessful, T body, int idRequest);

        /**
         * Receives the Throwable that Retrofit reports when no usable HTTP response was obtained,
         * such as a network error, so there is no status code here.
         */
        void onFailure(Throwable error, int idRequest);
    }

    /**
     * Sends the credentials as two separate service arguments. On success the body is a
     * LoginResponse, the same type loginFB delivers.
     */
    public void login(String username, String password, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        // This guard covers a helper made with the plain constructor, whose service is still null.
        // After newInstance it is normally already set.
        if (apiService == null) {
            init();
        }

        // A fresh Call is created on each invocation because a Retrofit Call can be enqueued only
        // once, so calling login twice sends two independent requests.
        Call<LoginResponse> call = apiService.login(username, password);
        // enqueue returns at once and the result arrives later through one of the two callbacks
        // below, so nothing about the server's answer is known when login returns.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A null listener is allowed: the request is still sent, but its outcome is
                // dropped.
                if (onRequestCompleted != null) {
                    // Retrofit calls this for any HTTP status, so isSuccessful separates 2xx from
                    // errors. A 401, for example, arrives here with false and a null body, and the
                    // error payload stays in errorBody, which is not forwarded.
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    // Only transport or processing failures land here, and the caller's idRequest
                    // is passed through unchanged so the listener can match it.
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Same flow as login, but the service receives the whole map, so its keys must be the ones the
     * service expects. Nothing in the map is inspected or added here.
     */
    public void loginFB(Map<String, String> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<LoginResponse> call = apiService.loginFB(map);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Forwards the caller's map untouched. The listener receives a BaseResponse, the generic body
     * used by most write operations in this class.
     */
    public void changePassword(Map<String, String> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.changePassword(map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Passes the password and its confirmation as separate arguments. This method never compares
     * them, so the outcome of a mismatch depends on what the server returns.
     */
    public void register(String username, String password, String passwordConfirm, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<RegisterResponse> call = apiService.register(username, password, passwordConfirm);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * A read keyed by the token alone. When isSuccessful is true the body is a DevicesResponse.
     */
    public void getDevices(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<DevicesResponse> call = apiService.getDevices(token);
        call.enqueue(new Callback<DevicesResponse>() {
            @Override
            public void onResponse(Call<DevicesResponse> call, Response<DevicesResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<DevicesResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Same pattern as getDevices with a GroupsResponse body. Both can run at once under distinct
     * idRequest values and be told apart by the listener.
     */
    public void getGroups(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<GroupsResponse> call = apiService.getGroups(token);
        call.enqueue(new Callback<GroupsResponse>() {
            @Override
            public void onResponse(Call<GroupsResponse> call, Response<GroupsResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<GroupsResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Takes no request id, and both callbacks report 0. A listener shared with other requests
     * cannot tell logout apart if it also uses 0 for them.
     */
    public void logout(String token, final OnRequestCompleted onRequestCompleted) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.logout(token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    // 0 is hard-coded in place of an idRequest.
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), 0);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, 0);
                }
            }
        });
    }

    /**
     * Needs no token: only the email goes to the service, and a BaseResponse comes back.
     */
    public void forgotPassword(String email, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.forgotPassword(email);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Token-only read whose successful body is a ProfileResponse.
     */
    public void getProfile(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<ProfileResponse> call = apiService.getProfile(token);
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * devices travels as a single String. The service method is checkRegisterdDevices, and it
     * answers with a CheckRegisterResponse, a different type from the one registerDevices gets.
     */
    public void checkRegisterDevices(String token, String devices, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<CheckRegisterResponse> call = apiService.checkRegisterdDevices(token, devices);
        call.enqueue(new Callback<CheckRegisterResponse>() {
            @Override
            public void onResponse(Call<CheckRegisterResponse> call, Response<CheckRegisterResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<CheckRegisterResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Takes the same arguments as checkRegisterDevices but calls registerdDevices. Listeners must
     * cast its body to CheckRegisterDevicesResponse, not CheckRegisterResponse.
     */
    public void registerDevices(String token, String devices, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<CheckRegisterDevicesResponse> call = apiService.registerdDevices(token, devices);
        call.enqueue(new Callback<CheckRegisterDevicesResponse>() {
            @Override
            public void onResponse(Call<CheckRegisterDevicesResponse> call, Response<CheckRegisterDevicesResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<CheckRegisterDevicesResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Like logout, it has no idRequest parameter and reports 0 to both callbacks. The map holds
     * Object values, so non-string fields are passed as given.
     */
    public void addDevice(String token, Map<String, Object> map, final OnRequestCompleted onRequestCompleted) {
        if (apiService == null) {
            init();
        }

        Call<AddDeviceResponse> call = apiService.addDevice(token, map);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    // Fixed id 0, the same as addSensorCenterDevice and logout.
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), 0);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, 0);
                }
            }
        });
    }

    /**
     * Mirrors addDevice, including the fixed id 0 and the AddDeviceResponse body, but goes through
     * the service's addSensorCenterDevice.
     */
    public void addSensorCenterDevice(String token, Map<String, Object> map, final OnRequestCompleted onRequestCompleted) {
        if (apiService == null) {
            init();
        }

        Call<AddDeviceResponse> call = apiService.addSensorCenterDevice(token, map);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), 0);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, 0);
                }
            }
        });
    }

    /**
     * The map here is Map<String, String>, unlike the Object-valued maps of the device calls, so
     * every group field must already be text.
     */
    public void addGroup(String token, Map<String, String> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddGroupResponse> call = apiService.addGroup(token, map);
        call.enqueue(new Callback<AddGroupResponse>() {
            @Override
            public void onResponse(Call<AddGroupResponse> call, Response<AddGroupResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddGroupResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Passes no separate token argument, so anything the service needs must be carried in the map
     * itself.
     */
    public void addCustomDevice(Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddCustomDeviceResponse> call = apiService.addCustomDevice(map);
        call.enqueue(new Callback<AddCustomDeviceResponse>() {
            @Override
            public void onResponse(Call<AddCustomDeviceResponse> call, Response<AddCustomDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddCustomDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Unlike addCustomDevice, the token goes to the service as its own argument ahead of the map,
     * and the body is a plain BaseResponse.
     */
    public void updateCustomDevice(String token, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.updateCustomDevice(token, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * groupId comes first here and in the service call, then the token, then the string map. The
     * body is a BaseResponse, not the AddGroupResponse that addGroup gets.
     */
    public void updateGroup(String groupId, String token, Map<String, String> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.updateGroup(groupId, token, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }


    /**
     * Token-only read returning a ListCustomDeviceResponse.
     */
    public void getCustomDevices(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<ListCustomDeviceResponse> call = apiService.getCustomDevices(token);
        call.enqueue(new Callback<ListCustomDeviceResponse>() {
            @Override
            public void onResponse(Call<ListCustomDeviceResponse> call, Response<ListCustomDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<ListCustomDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * The service receives id before token, the reverse of this method's parameters. Both are
     * Strings, so a swap would still compile and send the wrong values.
     */
    public void deleteDevice(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // The order here is (id, token).
        Call<AddDeviceResponse> call = apiService.deleteDevice(id, token);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Also reverses to (id, token) and, like deleteDevice, delivers an AddDeviceResponse body.
     */
    public void deleteSensorDevice(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddDeviceResponse> call = apiService.deleteSensorDevice(id, token);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Reversed to (id, token). The body type is AddGroupResponse, the same as addGroup.
     */
    public void deleteGroup(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddGroupResponse> call = apiService.deleteGroup(id, token);
        call.enqueue(new Callback<AddGroupResponse>() {
            @Override
            public void onResponse(Call<AddGroupResponse> call, Response<AddGroupResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddGroupResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Reversed to (id, token), with an AddCustomDeviceResponse body that matches addCustomDevice.
     */
    public void deleteCustomDevice(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddCustomDeviceResponse> call = apiService.deleteCustomDevice(id, token);
        call.enqueue(new Callback<AddCustomDeviceResponse>() {
            @Override
            public void onResponse(Call<AddCustomDeviceResponse> call, Response<AddCustomDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddCustomDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * owner goes to the service method getAccountByEmail after the token, and the body is an
     * AccountsResponse.
     */
    public void getAccountsByEmail(String token, String owner, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AccountsResponse> call = apiService.getAccountByEmail(token, owner);
        call.enqueue(new Callback<AccountsResponse>() {
            @Override
            public void onResponse(Call<AccountsResponse> call, Response<AccountsResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AccountsResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Keeps the caller's order (token, id, map) for the service, unlike the delete methods above.
     */
    public void shareDevice(String token, String id, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.shareDevice(token, id, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Three plain Strings are passed in the order token, id, userId.
     */
    public void unShare(String token, String id, String userId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.unShare(token, id, userId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Adds ownerId between id and userId. All four are Strings, so their position in the service
     * call is the only thing binding each to its role.
     */
    public void unshareForSharedUser(String token, String id, String ownerId, String userId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.unshareForSharedUser(token, id, ownerId, userId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Same (token, id, map) layout as shareDevice, with a BaseResponse body.
     */
    public void changeRole(String token, String id, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.changeRole(token, id, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Sends token, id and map in that order. The body is an AddDeviceResponse like addDevice, not
     * a BaseResponse.
     */
    public void updateDevice(String token, String id, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddDeviceResponse> call = apiService.updateDevice(token, id, map);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * The only device update here that takes no token: the service gets id, deviceId and the map.
     */
    public void updateDeviceSensor(String id, String deviceId, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<AddDeviceResponse> call = apiService.updateDeviceSensor(id, deviceId, map);
        call.enqueue(new Callback<AddDeviceResponse>() {
            @Override
            public void onResponse(Call<AddDeviceResponse> call, Response<AddDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Sends only the token. The listener judges the result from isSuccessful and the BaseResponse
     * body.
     */
    public void verifyToken(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.verifyToken(token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Unpacks four fields of info into the service call. info must be non-null, because its
     * getters run before any request is created.
     */
    public void pair(PairInfo info, String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // Order: deviceWantPairId, connectionWantPairIndex, then the token in the middle, then
        // devicePairId and connectionPairIndex.
        Call<BaseResponse> call = apiService.pair(info.getDeviceWantPairId(), info.getConnectionWantPairIndex(),
                token, info.getDevicePairId(), info.getConnectionPairIndex());

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Uses exactly the same argument layout as pair, so one PairInfo object fills both calls
     * identically.
     */
    public void unpair(PairInfo info, String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.unpair(info.getDeviceWantPairId(), info.getConnectionWantPairIndex(),
                token, info.getDevicePairId(), info.getConnectionPairIndex());

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Passes only the map to the service, with no token argument.
     */
    public void fcms(Map<String, String> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.fcms(map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Both the session token and fcmToken are passed, in that order.
     */
    public void fcmsLogout(String token, String fcmToken, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.fcmsLogout(token, fcmToken);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * status is a boxed Integer and goes to the service unchanged, after token and id.
     */
    public void enable(String token, String id, Integer status, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.enable(token, id, status);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Passes eight separate values in the order token, type, connections, rule, status, name,
     * when, different. Unlike addRule, it builds no map.
     */
    public void ruleAdd(String token, Integer type, String connections, String rule, Integer status,
                        String name, Integer when, Boolean different, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.ruleAdd(token, type, connections, rule, status, name, when, different);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Forwards every argument as is, in the order token, id, name, status, connectionId, when,
     * different. Nulls are not filtered here, whereas editTimer and updateRule drop them.
     */
    public void editRule(String token, String id, String name, Integer status, String connectionId,
                         Integer when, Boolean different, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.editRule(token, id, name, status, connectionId, when, different);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Renames its inputs into form keys: rule becomes repeat, connectionId becomes actions, link
     * becomes conditions, and name stays name.
     */
    public void editTimer(String id, String token, String name, String rule, String connectionId,
                         String link, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }
        // Only non-null optional fields are added, so a partial edit sends just the given keys.
        // For example, name null, rule "r" and the rest null gives {repeat=r, token=t}.
        Map<String, String> map = new HashMap<>();
        if (rule != null) {
            map.put("repeat", rule);
        }
        if (connectionId != null) {
            map.put("actions", connectionId);
        }
        if (name != null) {
            map.put("name", name);
        }
        if (link != null) {
            map.put("conditions", link);
        }
        // token is added unconditionally and travels inside the map, while id goes to the service
        // as its own argument.
        map.put("token", token);

        Call<BaseResponse> call = apiService.editTimer(id, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * type and connectionId follow the token, and the body is a TimeResponse from the time
     * module's models.
     */
    public void getConnectionRules(String token, Integer type, String connectionId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<TimeResponse> call = apiService.getConnectionRules(token, type, connectionId);
        call.enqueue(new Callback<TimeResponse>() {
            @Override
            public void onResponse(Call<TimeResponse> call, Response<TimeResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<TimeResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Same (token, id, status) shape as enable, but goes through the service's enableRule.
     */
    public void enableRule(String token, String id, Integer status, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.enableRule(token, id, status);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Unlike removeRule and the device deletes, this one keeps the (token, id) order for the
     * service.
     */
    public void deleteRule(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deleteRule(token, id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Token-only read whose body is an IRDeviceSupportResponse.
     */
    public void getIRSupportDevices(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<IRDeviceSupportResponse> call = apiService.getIRSupportDevices(token);
        call.enqueue(new Callback<IRDeviceSupportResponse>() {
            @Override
            public void onResponse(Call<IRDeviceSupportResponse> call, Response<IRDeviceSupportResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<IRDeviceSupportResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Token-only read whose body is an IRDeviceResponse, a different class from the support list
     * above.
     */
    public void getIRDevices(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<IRDeviceResponse> call = apiService.getIRDevices(token);
        call.enqueue(new Callback<IRDeviceResponse>() {
            @Override
            public void onResponse(Call<IRDeviceResponse> call, Response<IRDeviceResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<IRDeviceResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Calls the service's refreshSensor with id first and token second. The listener receives a
     * BaseResponse body, not a device list type.
     */
    public void getSSDevices(String id, String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.refreshSensor(id, token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Token plus an Object-valued map, answered with a BaseResponse.
     */
    public void addIRDevice(String token, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.addIRDevice(token, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Sends token, deviceId and map in the caller's order.
     */
    public void updateIRDevice(String token, String deviceId, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.updateIRDevice(token, deviceId, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * mSensorId is a primitive int placed between the token and deviceId in the service call.
     */
    public void updateNamemSensorDevice(String token, int mSensorId, String deviceId, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.updateNamemSensorDevice(token, mSensorId, deviceId, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * The service takes token, then deviceId, then nodeId (the {node_id} of the path), then the
     * map. On success the body is a BaseResponse.
     */
    public void updateSSDevice(String token, String deviceId, int nodeId, Map<String, Object> map, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // nodeId is a primitive int and cannot be null, unlike the deviceId String beside it.
        Call<BaseResponse> call = apiService.updateSSDevice(token, deviceId, nodeId, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Keeps the (token, deviceId) order, as deleteRule does.
     */
    public void deleteIRDevice(String token, String deviceId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deleteIRDevice(token, deviceId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Sends token, the int mSensorId, then deviceId, matching updateNamemSensorDevice without the
     * map.
     */
    public void deletemSensorDevice(String token, int mSensorId, String deviceId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deletemSensorDevice(token, mSensorId, deviceId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Takes only the token, so the request names no single device. It calls the service's
     * deleteIRDevices, not deleteIRDevice.
     */
    public void deleteIRDevices(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deleteIRDevices(token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void deleteIRDeviceRaw(String token, String key, String deviceId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // The map holds exactly one entry, under "key". A null key argument is still stored,
        // because HashMap accepts null values.
        Map<String, String> map = new HashMap<>();
        map.put("key", key);

        Call<BaseResponse> call = apiService.deleteIRRaw(token, deviceId, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void addIRDeviceRaw(String token, String commandKey, String name, String rawCode, String deviceId, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // The "key" entry is left out when commandKey is null, while "name" and "value" are always
        // put. For example, (null, "Power", code) sends {name=Power, value=code}.
        Map<String, String> map = new HashMap<>();
        if (commandKey != null) {
            map.put("key", commandKey);
        }
        map.put("name", name);
        map.put("value", rawCode);

        // The body type here is IRRawResultResponse; the other raw-code call, deleteIRDeviceRaw,
        // returns a BaseResponse.
        Call<IRRawResultResponse> call = apiService.addIRRaw(token, deviceId, map);
        call.enqueue(new Callback<IRRawResultResponse>() {
            @Override
            public void onResponse(Call<IRRawResultResponse> call, Response<IRRawResultResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<IRRawResultResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Token-only read whose body is a VGScenesResponse.
     */
    public void getScenes(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<VGScenesResponse> call = apiService.getScenes(token);
        call.enqueue(new Callback<VGScenesResponse>() {
            @Override
            public void onResponse(Call<VGScenesResponse> call, Response<VGScenesResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<VGScenesResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void addScene(String token, String name, String scenes, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }
        // Both entries are put even when null, unlike updateScene, which skips null ones.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("scenes", scenes);

        Call<BaseResponse> call = apiService.addScene(token, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void updateScene(String token, String id, String name, String scenes, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }
        // A null name or scenes is left out, so only the supplied fields are sent. With both null
        // the map is empty, and only token and id reach the service.
        Map<String, String> map = new HashMap<>();
        if (name != null) {
            map.put("name", name);
        }
        if (scenes != null) {
            map.put("scenes", scenes);
        }

        Call<BaseResponse> call = apiService.updateScene(token, id, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Calls deleteScene with id before token, the reverse of this method's parameters.
     */
    public void removeScene(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deleteScene(id, token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * Calls deleteAllScenes with only the token, so no single scene is named.
     */
    public void removeScenes(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.deleteAllScenes(token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }


    /**
     * Token-only read whose body is a VGRulesResponse. Writes for this type go through addRule,
     * updateRule and removeRule, separate from ruleAdd, editRule and deleteRule.
     */
    public void getRules(String token, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<VGRulesResponse> call = apiService.getRules(token);
        call.enqueue(new Callback<VGRulesResponse>() {
            @Override
            public void onResponse(Call<VGRulesResponse> call, Response<VGRulesResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<VGRulesResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void addRule(String token, String name, String conditions, String actions, String repeat, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        // All five entries, token included, are put unconditionally, so the service gets the token
        // inside the map and no separate argument.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("token", token);
        map.put("conditions", conditions);
        map.put("actions", actions);
        map.put("repeat", repeat);

        Call<BaseResponse> call = apiService.addRule(map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    public void updateRule(String id, String token, String name, String conditions, String actions, String repeat, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }
        // token is always put and the other four only when non-null. For example, name "n" with
        // the rest null sends {token=t, name=n}.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        if (name != null) {
            map.put("name", name);
        }
        if (conditions != null) {
            map.put("conditions", conditions);
        }
        if (actions != null) {
            map.put("actions", actions);
        }
        if (repeat != null) {
            map.put("repeat", repeat);
        }
        // id travels as its own argument, outside the map.
        Call<BaseResponse> call = apiService.updateRule(id, map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }

    /**
     * The service gets (id, token), the reverse of this method's parameters, as with removeScene.
     */
    public void removeRule(String token, String id, final OnRequestCompleted onRequestCompleted, final int idRequest) {
        if (apiService == null) {
            init();
        }

        Call<BaseResponse> call = apiService.removeRule(id, token);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onResponse(response.isSuccessful(), response.body(), idRequest);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (onRequestCompleted != null) {
                    onRequestCompleted.onFailure(t, idRequest);
                }
            }
        });
    }
}
