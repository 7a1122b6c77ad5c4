/*
 * Serializable scene with an id, name, enable flag, a full-condition string and lists of
 * conditions and tasks. addConditions and addTasks merge incoming items, skipping any that match
 * an existing one on device, parent data point and data point ids, compared without regard to
 * case. getConditionString and getTaskString turn the lists into JSON array text, writing
 * type-specific keys. clone makes a shallow copy with its own lists.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneBean implements Serializable {
    private int id;//场景ID
    private String name;//名称
    private boolean enable;//场景是否使能
    /**
     * Stored as given; neither JSON method here writes it.
     */
    private String fullCondition;//全条件
    private List<ConditionBean> conditions = new ArrayList<>();//条件列表
    private List<TaskBean> tasks = new ArrayList<>();//任务列表

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enable;
    }

    public String getFullCondition() {
        return fullCondition;
    }

    public List<ConditionBean> getConditions() {
        return conditions;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public SceneBean setId(int id) {
        this.id = id;
        return this;
    }

    public SceneBean setName(String n) {
        name = n;
        return this;
    }

    public SceneBean setEnabled(boolean e) {
        enable = e;
        return this;
    }

    public SceneBean setFullCondition(String str) {
        fullCondition = str;
        return this;
    }

    public SceneBean setConditions(List<ConditionBean> list) {
        conditions = list;
        return this;
    }

    public SceneBean setTasks(List<TaskBean> list) {
        tasks = list;
        return this;
    }

    /**
     * Copies the scalar fields and fills the new bean's own lists with the same ConditionBean and
     * TaskBean objects. Adding or removing items in the copy leaves the original alone, but
     * editing a shared item shows up in both.
     */
    @Override
    public SceneBean clone() {
        SceneBean bean = new SceneBean();
        bean.id = id;
        bean.name = name;
        bean.enable = enable;
        bean.fullCondition = fullCondition;
        bean.tasks.addAll(tasks);
        bean.conditions.addAll(conditions);
        return bean;
    }

    /**
     * Each incoming condition is compared against the current list on deviceId, parentDpId and
     * dpid, ignoring case, and is appended only when nothing matches. Because the list grows while
     * looping, duplicates within beans itself are also dropped. For example, with existing (dev1,
     * "", power), incoming (DEV1, "", POWER) is skipped and (dev1, "", mode) is added. Incoming
     * items need non-null deviceId and dpid.
     */
    public void addConditions(List<ConditionBean> beans) {
        for (int j=0; j<beans.size(); j++) {
            boolean find = false;
            ConditionBean add = beans.get(j);
            for (int i=0; i<conditions.size(); i++) {
                ConditionBean task = conditions.get(i);
                if (add.getDeviceId().equalsIgnoreCase(task.getDeviceId()) && add.getParentDpId().equalsIgnoreCase(task.getParentDpId())
                        && add.getDpid().equalsIgnoreCase(task.getDpid())) {
                    //存在
                    find = true;
                    break;
                }
            }

            if (!find) {
                conditions.add(add);
            }
        }
    }

    /**
     * Same merge rule and key as addConditions, applied to tasks and using the TaskBean getters.
     */
    public void addTasks(List<TaskBean> beans) {
        for (int j=0; j<beans.size(); j++) {
            boolean find = false;
            TaskBean add = beans.get(j);
            for (int i=0; i<tasks.size(); i++) {
                TaskBean task = tasks.get(i);
                if (add.getDeviceId().equalsIgnoreCase(task.getDeviceId()) && add.getParentDpId().equalsIgnoreCase(task.getParentDpId())
                        && add.getDpid().equalsIgnoreCase(task.getDpid())) {
                    //存在
                    find = true;
                    break;
                }
            }

            if (!find) {
                tasks.add(add);
            }
        }
    }

    /**
     * Builds one JSON object per condition, in list order, and returns the array's text. Any
     * exception discards the whole array and returns "". For example, a TIME condition at 7:05
     * gives {"type":"time","days":...,"hour":"7","minute":"5"}.
     */
    public String getConditionString() {
        String result = "";
        try {
            JSONArray conArray = new JSONArray();
            for (int z=0; z<getConditions().size(); z++) {
                JSONObject jAttr = new JSONObject();
                ConditionBean bean = getConditions().get(z);

                // A condition whose type is null still adds an empty object to the array.
                if (bean.getType() == ConditionBean.ConditionType.TIME) {
                    jAttr.put("type","time");
                    jAttr.put("days",bean.getDays());
                    jAttr.put("hour",String.format("%d",bean.getHour()));
                    jAttr.put("minute",String.format("%d",bean.getMinute()));
                } else if (bean.getType() == ConditionBean.ConditionType.WEATHER) {
                    jAttr.put("type", "weather");
                    jAttr.put("weatherType", bean.getWeatherType());
                    jAttr.put("temperature", bean.getTemperature());
                    jAttr.put("humidity", bean.getHumidity());
                    jAttr.put("pm25", bean.getPm25());
                }  else if (bean.getType() == ConditionBean.ConditionType.DEVICE) {
                    jAttr.put("type","device");
                    jAttr.put("deviceId",bean.getDeviceId());
                    jAttr.put("parentDpid",bean.getParentDpId());
                    jAttr.put("parentDpidName",bean.getParentDpIdName());
                    jAttr.put("dpid",bean.getDpid());
                    jAttr.put("dataType",bean.getDataType());
                    jAttr.put("valueRange",bean.getValueRange());
                    jAttr.put("valueUnit",bean.getValueUnit());
                    // With org.json, putting a null value removes the key, so null fields such as
                    // value or name are left out of the object instead of written as null.
                    jAttr.put("value",bean.getValue());
                    jAttr.put("name",bean.getName());
                    // GREATER and LESS map to their own words; anything else, including null, is
                    // written as "equal".
                    if (bean.getCompareType() == ConditionBean.CompareType.GREATER) {
                        jAttr.put("compare", "greater");
                    } else if (bean.getCompareType() == ConditionBean.CompareType.LESS) {
                        jAttr.put("compare", "less");
                    } else {
                        jAttr.put("compare", "equal");
                    }
                }
                conArray.put(jAttr);
            }

            result = conArray.toString();
        }catch (Exception e) {
        }
        return result;
    }

    /**
     * Serializes tasks the same way as getConditionString, returning "" if anything throws. Here
     * TIME tasks write minute and second as numbers, not strings, and DEVICE tasks carry
     * delayMinute but no valueUnit or compare key.
     */
    public String getTaskString() {
        String result = "";
        try {
            JSONArray taskArray = new JSONArray();
            for (int z=0; z<getTasks().size(); z++) {
                JSONObject jAttr = new JSONObject();
                TaskBean bean = getTasks().get(z);

                if (bean.getType() == TaskBean.TaskType.TIME) {
                    jAttr.put("type","time");
                    jAttr.put("minute",bean.getMinute());
                    jAttr.put("second",bean.getSecond());
                }  else if (bean.getType() == TaskBean.TaskType.DEVICE) {
                    jAttr.put("type","device");
                    jAttr.put("deviceId",bean.getDeviceId());
                    jAttr.put("parentDpid",bean.getParentDpId());
                    jAttr.put("parentDpidName",bean.getParentDpIdName());
                    jAttr.put("dpid",bean.getDpid());
                    jAttr.put("dataType",bean.getDataType());
                    jAttr.put("valueRange",bean.getValueRange());
                    jAttr.put("value",bean.getValue());
                    jAttr.put("name",bean.getName());

                    jAttr.put("delayMinute",bean.getDelayMinute());
                }
                // A task of any other type, or with a null type, is added as an empty object.
                taskArray.put(jAttr);
            }
            result =taskArray.toString();
        }catch (Exception e) {
        }
        return result;
    }
}
