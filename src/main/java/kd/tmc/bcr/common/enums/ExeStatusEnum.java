/*
 * Four execution states of a robot scheme run, each holding the lowercase string that log records
 * carry in exestatus.
 */
package kd.tmc.bcr.common.enums;

/**
 * <p>机器人方案执行状态</p>
 */
public enum ExeStatusEnum {

    FAILED("failed"),
    SUCCESS("success"),
    RUNNING("running"),
    PENDING("pending");

    private final String value;

    ExeStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
