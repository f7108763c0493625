/*
 * Sends a saved photo of an identity card to an OCR endpoint through the API gateway SDK and
 * copies the recognised fields into the shared data held by OwnerInfoPreference. The outcome goes
 * to the caller's Handler as message 2 for success or 3 for any failure. initGatewaySdk must run
 * before trygetCardNum, because the call takes its RPC service from the initialised client. The
 * photo is read whole, Base64-encoded and embedded together with a side setting in a JSON body. In
 * the callback, fastjson parses the reply into NumBean and then parses the first output's data
 * value as a second JSON document. Front-side results fill both the contact and the card info;
 * back-side results fill only the card info's issuer and validity dates.
 */
package com.tordarel.idoto.utiils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.apigateway.ApiInvokeException;
import com.alibaba.apigateway.ApiRequest;
import com.alibaba.apigateway.ApiResponse;
import com.alibaba.apigateway.ApiResponseCallback;
import com.alibaba.apigateway.client.ApiGatewayClient;
import com.alibaba.apigateway.enums.HttpMethod;
import com.alibaba.apigateway.service.RpcService;
import com.alibaba.fastjson.JSONObject;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.DataValueBackBean;
import com.tordarel.idoto.info.DataValueBean;
import com.tordarel.idoto.info.IDInfo;
import com.tordarel.idoto.info.NumBean;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class AliUtil {
    private static String TAG = "cys_aliutil";

    public static void initGatewaySdk(){
        ApiGatewayClient.init(MFKJApplication.getContext(),false);
    }

    /**
     * url is a local file path, not a web address. face selects the side: "front" in any letter
     * case chooses front parsing, and any other value chooses back. If the file cannot be read, 3
     * is sent on the calling thread and no request is made.
     */
    public static void trygetCardNum(String url, final Handler handler, final String face){
        String image = "";
        try {
            File file = new File(url);
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();
            // The Base64 text of the whole file goes into the request body, so the body is about
            // 4/3 the size of the file: a 300 KB photo becomes roughly 400 KB of text.
            image = new String(Base64.encodeBase64(buffer));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
            return;
        }
        // The side setting is itself a JSON object written with escaped quotes, because it is
        // embedded as a string value inside imgParam. front becomes face, and anything else
        // becomes back.
        String configure = "{\\\"side\\\":\\\""+(face.equalsIgnoreCase("front")?"face":"back")+"\\\"}";

        RpcService rpcService = ApiGatewayClient.getRpcService();
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setAddress("https://dm-51.data.aliyun.com");
        apiRequest.setPath("/rest/160601/ocr/ocr_idcard.json");
        //如果是POST请求 可使用 HttpMethod.POST
        apiRequest.setMethod(HttpMethod.POST);
        // 图片内容为base64格式
        String imgParam = "{\"inputs\":[{\"image\":{\"dataType\":50,\"dataValue\":\"" + image + "\"},\"configure\":{\"dataType\":50,\"dataValue\":\"" + configure + "\"}}]}";
        apiRequest.setStringBody(imgParam);
        apiRequest.setTrustServerCertificate(false);
        apiRequest.setTimeout(10000);
        // The Toast and most handler messages in this callback are posted to the main looper. The
        // null-body, empty-result and back-side paths instead send directly from whichever thread
        // runs the callback.
        rpcService.call(apiRequest, new ApiResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                String rtnStr = response.getStringBody();
                if(rtnStr == null) {
                    handler.sendEmptyMessage(3);
                    return;
                } else {
                    LogEx.e(TAG, rtnStr + "-------------------------");
                    if(face.equalsIgnoreCase("front")) {
                        // This phrase is checked as plain text before any parsing; if it appears,
                        // the result counts as unrecognised and 3 is sent.
                        if(rtnStr.contains("results are all empty") ){
                            handler.sendEmptyMessage(3);
                            return;
                        }else {
                            try {
                                // The outer JSON holds an outputs list, and the data value of its
                                // first element is a JSON string that is parsed again into
                                // DataValueBean; an empty list is reported as failure.
                                NumBean rtnBean = JSONObject.parseObject(rtnStr, NumBean.class);
                                if (rtnBean.getOutputs().size() <= 0) { handler.sendEmptyMessage(3); return; }
                                final DataValueBean dataValue = JSONObject.parseObject(rtnBean.getOutputs().get(0).getOutputValue().getDataValue(), DataValueBean.class);
                                // The contact fields are written here, on the callback thread,
                                // before error_msg is checked, so a result that carries an error
                                // still leaves these values in the shared contact.
                                OwnerInfoPreference.getmContact().setMIdCard(dataValue.getNum());
                                OwnerInfoPreference.getmContact().setMUserName(dataValue.getName());
                                OwnerInfoPreference.getmContact().setMAddr(dataValue.getAddress());
                                String birth = null;
                                // Eight characters with no dash are read as yyyyMMdd and become
                                // yyyy-MM-dd. Any other non-empty value is stored unchanged, and
                                // an empty one leaves the earlier birth value in place.
                                if (dataValue.getBirth().length() == 8 && !dataValue.getBirth().contains("-")) {
                                    birth = dataValue.getBirth().substring(0, 4) + "-" + dataValue.getBirth().substring(4, 6) + "-" + dataValue.getBirth().substring(6, 8);
                                    OwnerInfoPreference.getmContact().setMBirth(birth);
                                } else if (dataValue.getBirth().length() > 0) {
                                    OwnerInfoPreference.getmContact().setMBirth(dataValue.getBirth());
                                }
                                // Only the literal compared below, ignoring case, maps to FEMALE;
                                // any other non-empty value maps to MALE. A null or empty value
                                // leaves the gender unchanged. Gender is stored as the enum
                                // ordinal cast to byte.
                                if (dataValue.getSex() != null && !dataValue.getSex().equalsIgnoreCase("")) {
                                    if (dataValue.getSex().equalsIgnoreCase("女")) {
                                        OwnerInfoPreference.getmContact().setMGender((byte) (IDTConstants.SEX.FEMALE.ordinal()));
                                    } else {
                                        OwnerInfoPreference.getmContact().setMGender((byte) (IDTConstants.SEX.MALE.ordinal()));
                                    }
                                }
                                LogEx.e(TAG, "Number:" + OwnerInfoPreference.getmContact().getMIdCard() + "  name:" + OwnerInfoPreference.getmContact().getMUserName() + " address:" + OwnerInfoPreference.getmContact().getMAddr() + " birth:" + OwnerInfoPreference.getmContact().getMBirth() + "  sex;" + OwnerInfoPreference.getmContact().getMGender() + "  errormsg :" + dataValue.getError_msg());

                                // error_msg counts as set when it is non-empty and is not the text
                                // "null" in any letter case; in that case only 3 is sent, posted
                                // to the main looper.
                                if (!TextUtils.isEmpty(dataValue.getError_msg()) && dataValue.getError_msg() != null && !dataValue.getError_msg().equalsIgnoreCase("null")) {
                                    final String str = dataValue.getError_msg();
                                    // 在主线程中运行
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(3);
                                        }
                                    });

                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success needs a non-empty id number, a non-empty
                                            // name and a gender other than -1. Otherwise a long
                                            // Toast shows the failure text with error_msg
                                            // appended, and 3 is sent.
                                            if (TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMIdCard()) || TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMUserName()) || OwnerInfoPreference.getmContact().getMGender() == -1) {
                                                Toast.makeText(MFKJApplication.getContext(), "扫描失败，请重试" + dataValue.getError_msg(), Toast.LENGTH_LONG).show();
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                // The card info object is shared and its fields are
                                                // overwritten in place before 2 tells the handler
                                                // the data is ready. Birth follows the same yyyyMMdd
                                                // rule, but here an empty value is stored as well.
                                                IDInfo info = OwnerInfoPreference.getmCardInfo();
                                                info.setAddress(dataValue.getAddress());
                                                if (dataValue.getBirth().length() == 8 && !dataValue.getBirth().contains("-")) {
                                                    String birth = dataValue.getBirth().substring(0, 4) + "-" + dataValue.getBirth().substring(4, 6) + "-" + dataValue.getBirth().substring(6, 8);
                                                    info.setBirthday(birth);
                                                } else {
                                                    info.setBirthday(dataValue.getBirth());
                                                }
                                                info.setIDCard(dataValue.getNum());
                                                info.setUserName(dataValue.getName());
                                                info.setNation(dataValue.getNationality());
                                                info.setSex(OwnerInfoPreference.getmContact().getMGender());
                                                handler.sendEmptyMessage(2);
                                            }
                                        }
                                    });
                                }
                            }catch (Exception ex){
                                // Any exception in the front branch, such as a null field or a
                                // failed parse, becomes 3 posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(3);
                                    }
                                });
                            }
                        }
                    }
                    else{
                        if(rtnStr.contains("results are all empty") ){
                            handler.sendEmptyMessage(3);
                            return;
                        }else {
                            try {
                                // Back side: the reply is parsed the same way into
                                // DataValueBackBean. Here an empty outputs list throws inside the
                                // try and ends as 3.
                                NumBean rtnBean = JSONObject.parseObject(rtnStr, NumBean.class);
                                final DataValueBackBean dataValue = JSONObject.parseObject(rtnBean.getOutputs().get(0).getOutputValue().getDataValue(), DataValueBackBean.class);
                                String birth = dataValue.getStart_date().length() == 8 ? dataValue.getStart_date().substring(0, 4) + "-" + dataValue.getStart_date().substring(4, 6) + "-" + dataValue.getStart_date().substring(6, 8) : dataValue.getStart_date();
                                String endDate = dataValue.getEnd_date().length() == 8 ? dataValue.getEnd_date().substring(0, 4) + "-" + dataValue.getEnd_date().substring(4, 6) + "-" + dataValue.getEnd_date().substring(6, 8) : dataValue.getEnd_date();
                                IDInfo info = OwnerInfoPreference.getmCardInfo();
                                info.setIssue(dataValue.getIssue());
                                // Same rule as for birth: eight dashless characters gain dashes,
                                // and anything else, including an empty value, is stored as is.
                                if (dataValue.getStart_date().length() == 8 && !dataValue.getStart_date().contains("-")) {
                                    String start_date = dataValue.getStart_date().substring(0, 4) + "-" + dataValue.getStart_date().substring(4, 6) + "-" + dataValue.getStart_date().substring(6, 8);
                                    info.setStartDate(start_date);
                                } else {
                                    info.setStartDate(dataValue.getStart_date());
                                }

                                if (dataValue.getEnd_date().length() == 8 && !dataValue.getEnd_date().contains("-")) {
                                    String end_date = dataValue.getEnd_date().substring(0, 4) + "-" + dataValue.getEnd_date().substring(4, 6) + "-" + dataValue.getEnd_date().substring(6, 8);
                                    info.setEndDate(end_date);
                                } else {
                                    info.setEndDate(dataValue.getEnd_date());
                                }

                                handler.sendEmptyMessage(2);
                            } catch (Exception ex) {
                                handler.sendEmptyMessage(3);
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onException(ApiInvokeException e) {
                // Invocation failures are logged and reported as 3 on the main looper.
                LogEx.d(TAG, e.toString());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        });
    }
}
