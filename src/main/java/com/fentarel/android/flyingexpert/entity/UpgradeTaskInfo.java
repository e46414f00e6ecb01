/*
 * Describes one remote upgrade task by title, progress, type and list position. Only the progress
 * can change after construction, which lets a list row be updated in place while the task runs.
 */
package com.fentarel.android.flyingexpert.entity;

/**
 * 远程升级的一个任务<br>
 * 如：上传修改项 item。 上传的一个文件。 发送的升级命令也是一个任务。 （$taskName(任务标题)，$taskProgress(进度,无单位，0-100),$positionInListView$
 * (即该任务在ListView的位置,便于出异常时的确认))
 * 
 */
public class UpgradeTaskInfo {
	private String taskName;// 任务标题
	private int taskProgress;// 任务进度，无单位，0-100
	private int taskType;// 任务类型
	private int positionInListView;// 即该任务在ListView的位置,便于出异常时的确认）

	public UpgradeTaskInfo(String taskName, int taskProgress, int taskType,
			int position) {
		this.taskName = taskName;
		this.taskProgress = taskProgress;
		this.taskType = taskType;
		this.positionInListView = position;
	}

	/**
	 * Starts the task at progress 0.
	 */
	public UpgradeTaskInfo(String taskName, int taskType, int position) {
		this(taskName, 0, taskType, position);
	}

	public String getTaskName() {
		return taskName;
	}

	public int getTaskProgress() {
		return taskProgress;
	}

	/**
	 * Stores the value as given, without checking it against a range.
	 */
	public void setTaskProgress(int taskProgress) {
		this.taskProgress = taskProgress;
	}

	public int getTaskType() {
		return taskType;
	}

	public int getPositionInListView() {
		return positionInListView;
	}
}
