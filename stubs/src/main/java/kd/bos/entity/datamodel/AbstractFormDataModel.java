// Stand-in for the form platform (kd.bos): a form's data, its values and entry rows, kept by the form's metadata.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

import standin.Host;
import standin.Store;

public abstract class AbstractFormDataModel {

    private final String formId;
    private DynamicObject data;
    private boolean dataChanged;

    protected AbstractFormDataModel(String formId) {
        this.formId = formId;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    public void setDataEntity(DynamicObject data) {
        this.data = data;
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public Object getValue(String key, int row) {
        return entry(key).get(row).get(key);
    }

    // a base data value set by pk reads back as that record
    public void setValue(String key, Object value) {
        data.set(key, Host.store.value(Store.kind(formId, key), value, data));
        dataChanged = true;
    }

    public void setValue(String key, Object value, int row) {
        DynamicObject r = entry(key).get(row);
        r.set(key, Host.store.value(Store.kind(formId, key), value, r));
        dataChanged = true;
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        rows.add(Host.store.row(formId, entryKey, data));
        return rows.size() - 1;
    }

    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    private DynamicObjectCollection entry(String key) {
        return data.getDynamicObjectCollection(Store.entryOf(formId, key));
    }
}
