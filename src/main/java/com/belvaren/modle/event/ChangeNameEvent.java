/*
 * Event object carrying one flag, nameChange, which is false until it is set.
 */
package com.belvaren.modle.event;

/**
 * 昵称修改对话框关闭
 */
public class ChangeNameEvent {
	private boolean nameChange;

	public boolean isNameChange() {
		return nameChange;
	}

	public void setNameChange(boolean nameChange) {
		this.nameChange = nameChange;
	}
}
