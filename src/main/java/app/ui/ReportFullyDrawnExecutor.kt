package app.ui

import java.util.concurrent.Executor

/** The executor that reports the activity fully drawn once its window has drawn. */
interface ReportFullyDrawnExecutor : Executor
