/*
 * Records progress on one named task: how many are done out of a target, with the app name, device
 * id and date added. The three-argument constructor needs UserInfoManger.getUserInfo() to return a
 * user. The no-argument constructor leaves all fields null or 0.
 */
package microscope.superman.com.microscopecamera.bean;

import microscope.superman.com.microscopecamera.Constant;
import microscope.superman.com.microscopecamera.UserInfoManger;
import microscope.superman.com.microscopecamera.config.Util;

public class TaskBean {
    String App_Name;
    String device_id;
    String task_name;
    int complete_count;
    int task_count;
    String complete_time;
    public  TaskBean(){

    }
    public TaskBean(String task_name, int complete_count, int task_count){
        App_Name= Constant.APP_NAME;
        device_id= UserInfoManger.getUserInfo().getDevice_id();
        this.task_name=task_name;
        this.complete_count=complete_count;
        this.task_count=task_count;
        // Stamped with the date when the bean is built. No check keeps complete_count at or below
        // task_count.
        this.complete_time= Util.getToday();

    }
    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }
}
