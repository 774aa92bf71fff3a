/*
 * Wires RemindCommonFragment's view fields to the inflated layout in the constructor and clears
 * them in unbind. Most lookups are optional, so a layout without that id leaves the field null.
 * The two plain View fields use findViewById directly. unbind throws when called a second time and
 * nulls every field before the parent binding unbinds.
 */
package com.tx.txalmanac.fragment;

import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wnl.manac.R;

public class RemindCommonFragment_ViewBinding extends BaseFragment_ViewBinding {

	private RemindCommonFragment target;

	public RemindCommonFragment_ViewBinding(RemindCommonFragment target, View view) {
		super(target, view);
		this.target = target;

		// Optional lookups are needed because not every reminder layout contains each view;
		// initView checks mRvFile for null for this reason.
		target.mRvFile = Utils.findOptionalViewAsType(view, R.id.recyclerView_file, "field 'mRvFile'", RecyclerView.class);
		target.mEtContent = Utils.findOptionalViewAsType(view, R.id.et_content, "field 'mEtContent'", EditText.class);
		target.mEtTitle = Utils.findOptionalViewAsType(view, R.id.et_title, "field 'mEtTitle'", EditText.class);
		target.mTvStartTime = Utils.findOptionalViewAsType(view, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
		target.mTvEndTime = Utils.findOptionalViewAsType(view, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
		target.mTvRule = Utils.findOptionalViewAsType(view, R.id.tv_alarm_rule, "field 'mTvRule'", TextView.class);
		target.mTvRepeat = Utils.findOptionalViewAsType(view, R.id.tv_repeat, "field 'mTvRepeat'", TextView.class);
		target.mLayoutEndTime = view.findViewById(R.id.layout_end_time);
		target.mGroupEndTime = Utils.findOptionalViewAsType(view, R.id.group_end_time, "field 'mGroupEndTime'", Group.class);
		target.mGroup = Utils.findOptionalViewAsType(view, R.id.group, "field 'mGroup'", Group.class);
		target.mTvSolarTitle = Utils.findOptionalViewAsType(view, R.id.tv_solar_title, "field 'mTvSolarTitle'", TextView.class);
		target.mLayoutFiles = view.findViewById(R.id.layout_files);
	}

	@Override
	public void unbind() {
		RemindCommonFragment target = this.target;
		// A cleared target marks this binding as already unbound, so a second call fails instead
		// of nulling fields twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mRvFile = null;
		target.mEtContent = null;
		target.mEtTitle = null;
		target.mTvStartTime = null;
		target.mTvEndTime = null;
		target.mTvRule = null;
		target.mTvRepeat = null;
		target.mLayoutEndTime = null;
		target.mGroupEndTime = null;
		target.mGroup = null;
		target.mTvSolarTitle = null;
		target.mLayoutFiles = null;

		// The parent binding is released last, after this class's fields.
		super.unbind();
	}
}
