/*
 * For each map in rows, appends a new row to the entry entryKey and sets every map key as a field
 * of that row, using the index createNewEntryRow returned. An empty list adds no rows.
 */
package kd.tmc.bcr.common.helper;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;

/**
 * <p>界面数据填充辅助类</p>
 */
public class ViewInputHelper {

    /**
     * <p>每个map新增一行分录，map的key为分录字段</p>
     */
    public static void batchFillEntity(String entryKey, AbstractFormDataModel model, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            int index = model.createNewEntryRow(entryKey);
            for (Map.Entry<String, Object> field : row.entrySet()) {
                model.setValue(field.getKey(), field.getValue(), index);
            }
        }
    }
}
