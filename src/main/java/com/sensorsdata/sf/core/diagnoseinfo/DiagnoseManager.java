/*
 * Builds and uploads diagnostic reports for tracked events, and keeps per-user, per-event journey
 * ids in a key-value store reached through SFContextManger. processDiagnoseInfo parses a server
 * instruction into an SfoResult, then uploadDiagnoseInfo chooses permanentTrackData or
 * tempTrackData by report_type. Both builders query the diagnose database, copy the raw stored
 * rows into total_data_arr and return the detail to send. Those rows are deleted only when the
 * HTTP upload reports success, so after a failed upload they remain stored. getJourneyId and
 * setJourneyIdEmpty are synchronized on the singleton, so creating and clearing an id cannot
 * interleave.
 */
package com.sensorsdata.sf.core.diagnoseinfo;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SALog;
import com.sensorsdata.sf.core.SFContextManger;
import com.sensorsdata.sf.core.diagnoseinfo.entity.Entity;
import com.sensorsdata.sf.core.http.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnoseManager {
    /**
     * Volatile so that another thread passing the unsynchronized first check in getInstance sees a
     * fully constructed object.
     */
    private static volatile DiagnoseManager diagnoseManager;

    public static DiagnoseManager getInstance() {

        if (diagnoseManager == null) {
            synchronized (DiagnoseManager.class) {
                if (diagnoseManager == null) {
                    diagnoseManager = new DiagnoseManager();
                }
            }
        }
        return diagnoseManager;
    }


    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private DiagnoseManager() {
    }


    public void processDiagnoseInfo(String user_id, JSONObject jsonObject) {
        // An empty JSONObject serializes to "{}", so it passes this check; with no report_type,
        // uploadDiagnoseInfo then sends nothing.
        if(jsonObject == null || TextUtils.isEmpty(jsonObject.toString())){
            return;
        }
        SfoResult sfoResult = new SfoResult();
        // A parse error stops here but the partly filled result is still uploaded; e.g. a
        // non-object element in track_info throws before trackInfoList is assigned and before any
        // entity is read.
        try{
            sfoResult.user_id = user_id;
            sfoResult.report_type = jsonObject.optString("report_type");
            // optLong and optInt default a missing key to 0, and optString defaults to "".
            sfoResult.request_interval_ms = jsonObject.optLong("request_interval_ms");
            List<TrackInfo> trackInfoList = new ArrayList<>();
            JSONArray trackInfo_array = jsonObject.optJSONArray("track_info");
            if (trackInfo_array != null && trackInfo_array.length() > 0) {
                for (int i = 0; i < trackInfo_array.length(); i++) {
                    JSONObject object = trackInfo_array.getJSONObject(i);
                    TrackInfo trackInfo = new TrackInfo();
                    trackInfo.start_time = object.optLong("start_time");
                    trackInfo.end_time = object.optLong("end_time");
                    trackInfo.report_track_id = object.optString("report_track_id");
                    trackInfoList.add(trackInfo);
                }
                // Assigned only when track_info is a non-empty array.
                sfoResult.trackInfoList = trackInfoList;
            }
            JSONArray entity_array = jsonObject.optJSONArray("report_permanent_entities");
            if (entity_array != null && entity_array.length() > 0) {
                List<Entity> entityList = new ArrayList<>();
                for (int i = 0; i < entity_array.length(); i++) {
                    JSONObject object = entity_array.getJSONObject(i);
                    Entity entity = new Entity();
                    entity.entity_id = object.optInt("entity_id");
                    entity.entity_type = object.optString("entity_type");
                    entityList.add(entity);
                }
                sfoResult.entityList = entityList;
            }
        }catch (Exception e) {
            SALog.printStackTrace(e);
        }
        //网络上报
        uploadDiagnoseInfo(sfoResult);
    }

    /**
     * Returns one stable UUID per distinctId and eventName pair, stored under
     * "distinctId-eventName", e.g. "u1-buy". The first call generates and stores the id, and later
     * calls read it back until setJourneyIdEmpty removes it.
     */
    public synchronized String getJourneyId(String distinctId, String eventName) {
        String journey_id = "";
        String key = distinctId + "-" + eventName;
        // Empty input returns "" and stores nothing.
        if(TextUtils.isEmpty(distinctId) || TextUtils.isEmpty(eventName)){
            return "";
        }
        journey_id = SFContextManger.getInstance().getDataOperate().getSPValue(key, "");
        if(TextUtils.isEmpty(journey_id)){
            journey_id = UUID.randomUUID().toString();
            SFContextManger.getInstance().getDataOperate().setSPValue(key, journey_id);
        }
        return journey_id;
    }

    public synchronized void setJourneyIdEmpty(String eventName) {
        // The key uses the first element returned for the context's current distinct id, not a
        // caller-supplied id, so it matches the key getJourneyId wrote for that user; the next
        // getJourneyId call then creates a fresh UUID.
        String[] distinctIdAndAnonymousId = SFContextManger.getInstance().getDataOperate().getUserIdAndPreviousUserIds(SFContextManger.getInstance().getDistinctId());
        String distinctId = distinctIdAndAnonymousId[0];
        String key = distinctId + "-" + eventName;
        if(TextUtils.isEmpty(distinctId) || TextUtils.isEmpty(eventName)){
            return;
        }
        SFContextManger.getInstance().getDataOperate().removeSPValue(key);
    }

    /**
     * 上报诊断信息
     */
    private void uploadDiagnoseInfo(SfoResult sfoResult){
        try {
            JSONArray total_data_arr = new JSONArray();
            JSONArray track_data = null;
            // Matching ignores case; any other report type leaves track_data null, so nothing is
            // uploaded or deleted.
            if (sfoResult.report_type != null && sfoResult.report_type.equalsIgnoreCase("PERMANENT")) {
                track_data = permanentTrackData(sfoResult, total_data_arr);
            } else if (sfoResult.report_type != null && sfoResult.report_type.equalsIgnoreCase("TEMP")) {
                track_data = tempTrackData(sfoResult, total_data_arr);
            }
            //上报完成以后删除记录信息
            if (sfoResult.report_type != null && track_data != null && HttpRequestHelper.shareInstance().uploadDiagnoseinfo(sfoResult.report_type, track_data)) {
                // total_data_arr was filled by the builder as a side effect and holds the raw rows
                // read for this report.
                SFContextManger.getInstance().getDataOperate().getDiagnoseDbOperate().deleteData(total_data_arr);
            }
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * 长期生效的事件
     */
    private JSONArray permanentTrackData(SfoResult result, JSONArray total_data_arr) {
        JSONArray trackDetail = new JSONArray();
        try {
            // If no entities were parsed, size() throws, the catch returns the empty array, and
            // that array is what gets uploaded.
            List<Entity> entityList = result.entityList;
            for (int i = 0; i < entityList.size(); i++) {
                JSONObject eventJsonObject = new JSONObject();
                Entity entity = entityList.get(i);
                // The query returns two JSON array strings: element 0 holds raw rows that are
                // queued for deletion, and element 1 holds the timestamped detail that is
                // reported.
                String[] strings = SFContextManger.getInstance().getDataOperate().getDiagnoseDbOperate().query(entity.entity_id, entity.entity_type);
                String track_detail_str = strings[0];
                if (TextUtils.isEmpty(track_detail_str)) {
                    eventJsonObject.put("track_detail", new JSONArray());
                } else {
                    JSONArray track_detail_array = new JSONArray(track_detail_str);
                    if (track_detail_array.length() > 0) {
                        for (int j = 0; j < track_detail_array.length(); j++) {
                            total_data_arr.put(track_detail_array.get(j));
                        }
                    }
                    JSONArray track_time_array = new JSONArray(strings[1]);
                    eventJsonObject.put("track_detail", track_time_array);
                    if (track_time_array.length() > 0) {
                        // start_time and end_time are the first and last stored timestamps, e.g.
                        // timestamps 100, 250 and 400 give 100 and 400.
                        eventJsonObject.put("start_time", track_time_array.getJSONObject(0).getLong("timestamp"));
                        eventJsonObject.put("end_time", track_time_array.getJSONObject(track_time_array.length() - 1).getLong("timestamp"));
                    }
                }
                trackDetail.put(eventJsonObject);
            }
        }catch (Exception e) {
            // An exception midway keeps the entities already added, so a partial array is returned
            // and uploaded.
            SALog.printStackTrace(e);
        }
        return trackDetail;
    }

    /**
     * 非长期生效的事件
     */
    private JSONArray tempTrackData(SfoResult result, JSONArray total_data_arr) {
        JSONArray trackDetail = new JSONArray();
        try {
            List<TrackInfo> trackInfoList = result.trackInfoList;
            if (trackInfoList != null) {
                for (int i = 0; i < trackInfoList.size(); i++) {
                    TrackInfo trackInfo = trackInfoList.get(i);
                    JSONObject eventJsonObject = new JSONObject();
                    eventJsonObject.put("report_track_id", trackInfo.report_track_id);
                    eventJsonObject.put("start_time", trackInfo.start_time);
                    eventJsonObject.put("end_time", trackInfo.end_time);
                    // Here the database is queried by the instruction's start and end times
                    // instead of by entity.
                    String[] strings = SFContextManger.getInstance().getDataOperate().getDiagnoseDbOperate().query(trackInfo.start_time, trackInfo.end_time);
                    String track_detail_str = strings[0];
                    if (TextUtils.isEmpty(track_detail_str)) {
                        eventJsonObject.put("track_detail", new JSONArray());
                    } else {
                        JSONArray track_detail_array = new JSONArray(track_detail_str);
                        if (track_detail_array.length() > 0) {
                            for (int j = 0; j < track_detail_array.length(); j++) {
                                total_data_arr.put(track_detail_array.get(j));
                            }
                        }
                        // Unlike the permanent report, the window's start and end come from the
                        // instruction, not from the stored timestamps.
                        eventJsonObject.put("track_detail", new JSONArray(strings[1]));
                    }
                    trackDetail.put(eventJsonObject);
                }
            }
        }catch (Exception e) {
            SALog.printStackTrace(e);
        }
        return trackDetail;
    }
}
