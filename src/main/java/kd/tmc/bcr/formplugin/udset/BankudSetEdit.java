/*
 * Guards the account-bank lookup on this form: before it opens, an organization and a bank
 * category must both be chosen, else a tip appears and the lookup is cancelled. Once both are
 * chosen, the lookup list is limited to normal, open accounts of that organization and category.
 */
package kd.tmc.bcr.formplugin.udset;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BankudSetEdit extends AbstractBasePlugIn implements BeforeF7SelectListener {
	@Override
	public void registerListener(EventObject e) {
		this.addClickListeners(new String[] { "acctbank" });
		BasedataEdit acctbankF7 = getControl("acctbank");
		// Without this registration beforeF7Select is never called for the field.
		acctbankF7.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent args) {
		if ("acctbank".equals(args.getProperty().getName())) {
			DynamicObject org = (DynamicObject) getModel().getValue("org");
			if (org == null) {
				this.getView().showTipNotification(
						ResManager.loadKDString("请选择组织。", "BankudSetEdit_0", "tmc-bcr-formplugin", new Object[0]));
				args.setCancel(true);
				return;
			}
			// Checked only after the organization, so when both are empty only the organization
			// tip shows.
			DynamicObject bank = (DynamicObject) getModel().getValue("bank");
			if(bank==null)
			{
				this.getView().showTipNotification(
						ResManager.loadKDString("请选择银行类别。", "BankudSetEdit_1", "tmc-bcr-formplugin", new Object[0]));
				args.setCancel(true);
				return;
			}
		
			// only normal, open accounts of the selected organization and bank category
			ListShowParameter showParameter = (ListShowParameter) args.getFormShowParameter();
			// All four conditions are joined with AND, so an open account of the right category
			// under another organization is left out.
			QFilter qFilter=new QFilter("acctstatus", "=", "normal").and(new QFilter("bank.bank_cate.id", "=", bank.get("id"))).and(new QFilter("isopenbank", "=", "1")).and(new QFilter("org.id", "=", org.get("id")));
			showParameter.setCustomParam("isclearcorefilter", true);
			showParameter.getListFilterParameter().setFilter(qFilter);
		}
	}

}
