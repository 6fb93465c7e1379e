/*
 * Steps through the settings one IRDeviceParamKey allows and reports the current one as text. The
 * key's value list is walked by currentKeyIndex; within a value of vtype 2, currentIndex counts
 * steps up from that value's min to its max, while a vtype 1 value is a single entry. next and
 * prev wrap around the list at both ends, and loadOldState restores a saved pair of indexes.
 */
package com.jalvivo.smarthome.models;

import com.jalvivo.smarthome.interfaces.IIRModelParamValue;
import com.jalvivo.smarthome.utils.Utils;

import java.util.List;

public class IRModelParamValue implements IIRModelParamValue {
    private IRDeviceParamKey param = null;
    public IRDeviceParamKeyValue currentKey = null;
    /**
     * Offset from the current value's min for vtype 2 values; reset to 0 whenever next or prev
     * moves to another value.
     */
    public int currentIndex = 0;
    public int currentKeyIndex = 0;

    public IRModelParamValue(IRDeviceParamKey param) {
        this.setIRDeviceParamKey(param);
    }

    public void setIRDeviceParamKey(IRDeviceParamKey param) {
        this.param = param;
        if (this.param != null) {
            // Starts on the first value; both indexes become -1 only if that first element is
            // null.
            this.currentKey = this.param.getValues().get(0);
            if (this.currentKey != null) {
                this.currentKeyIndex = 0;
                this.currentIndex = 0;
            } else {
                this.currentKeyIndex = -1;
                this.currentIndex = -1;
            }
        }
    }

    @Override
    public String getCurrent() {
        if (currentKey != null) {
            if (currentKey.getVtype() == 1)
                return Utils.convertIntToString(currentKey.getValue());
            else if (currentKey.getVtype() == 2) {
                // A vtype 2 value reports min plus the step offset, e.g. min 16 and currentIndex 3
                // give "19"; any vtype other than 1 or 2 gives null.
                return String.valueOf(this.currentIndex + this.currentKey.getMin());
            }
        }
        return null;
    }

    @Override
    public void next() {
        if (this.param == null)
            return;
        List<IRDeviceParamKeyValue> list = param.getValues();
        if (list != null && currentKey != null) {
            if (currentKey.getVtype() == 1) {
                currentKeyIndex++;
                currentIndex = 0;
                if (currentKeyIndex < list.size())
                    currentKey = list.get(currentKeyIndex);
                else {
                    // Past the last value it wraps back to the first; prev wraps the other way,
                    // from the first to the last.
                    currentKeyIndex = 0;
                    currentKey = list.get(currentKeyIndex);
                }
            } else if (currentKey.getVtype() == 2) {
                // Steps up until min plus offset reaches max, then moves on. With min 16 and max
                // 18, offsets 0, 1, 2 give 16, 17, 18, and the next call goes to the following
                // value.
                if (this.currentIndex + this.currentKey.getMin() < this.currentKey.getMax()) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                    currentKeyIndex++;
                    if (currentKeyIndex < list.size())
                        currentKey = list.get(currentKeyIndex);
                    else {
                        currentKeyIndex = 0;
                        currentKey = list.get(currentKeyIndex);
                    }
                }
            }
        }
    }

    @Override
    public void prev() {
        if (this.param == null)
            return;
        List<IRDeviceParamKeyValue> list = param.getValues();
        if (list != null && currentKey != null) {
            if (currentKey.getVtype() == 1) {
                currentKeyIndex--;
                currentIndex = 0;
                if (currentKeyIndex < 0)
                    currentKeyIndex = list.size() - 1;
                currentKey = list.get(currentKeyIndex);
            } else if (currentKey.getVtype() == 2) {
                // Going back from offset 0 lands on the previous value at its offset 0, not at its
                // max.
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = 0;
                    currentKeyIndex--;
                    if (currentKeyIndex < 0)
                        currentKeyIndex = list.size() - 1;
                    currentKey = list.get(currentKeyIndex);
                }
            }
        }
    }

    @Override
    public boolean isSpecial() {
        if (param != null) {
            return param.isSpecial();
        }
        return false;
    }

    @Override
    public String getTitle() {
        if (param != null) {
            // A title on the current value overrides the key's own title.
            if (currentKey != null && currentKey.getTitle() != null) {
                return currentKey.getTitle();
            }
            return param.getTitle();
        }
        return null;
    }

    @Override
    public void loadOldState(int idx, int index) {
        this.currentKeyIndex = idx;
        this.currentIndex = index;
        List<IRDeviceParamKeyValue> list = param.getValues();
        if (list != null) {
            // A saved value index beyond the list falls back to 0; the saved step offset is kept
            // as given.
            if (this.currentKeyIndex >= list.size()) {
                this.currentKeyIndex = 0;
            }
            currentKey = list.get(currentKeyIndex);
        }
    }
}
