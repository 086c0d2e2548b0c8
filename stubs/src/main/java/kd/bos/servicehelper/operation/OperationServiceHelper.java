// Stand-in for the form platform (kd.bos): runs an operation on stored records; it succeeds when every pk is stored.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

import standin.Host;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        Host.print(entityNumber, "operate " + operationKey + " " + Arrays.toString(pks) + " " + Host.json(option.variables));
        for (Object pk : pks) {
            if (Host.store.load(entityNumber, pk) == null) {
                return new OperationResult(false, entityNumber + " " + pk + " is not stored");
            }
        }
        return new OperationResult(true, null);
    }
}
