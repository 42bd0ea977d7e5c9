/*
 * Carries the manager id and the report page to restore.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.screens.ScreenArguments

class ReportProgressLearningScreenArgument(var reportPosition: ReportModulePosition, val managerId: Int?) : ScreenArguments
