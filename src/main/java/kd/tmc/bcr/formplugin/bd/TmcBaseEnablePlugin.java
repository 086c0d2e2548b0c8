/*
 * Before data binding, sets the "status" field to "A" without leaving the model flagged as
 * changed.
 */
package kd.tmc.bcr.formplugin.bd;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;

/**
 *
 *
 * @description 基础资料启用插件
 *
 */
public class TmcBaseEnablePlugin extends AbstractBasePlugIn {

	@Override
	public void beforeBindData(EventObject e) {

		// 获取数据改变的状态
		boolean isDataChange = getModel().getDataChanged();

		getModel().setValue("status", "A");

		// Restores the saved flag, so the forced default alone does not mark the model as edited.
		getModel().setDataChanged(isDataChange);

	}

}
