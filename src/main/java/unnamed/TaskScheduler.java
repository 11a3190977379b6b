package unnamed;

public class TaskScheduler {

    /**
     * Holds tasks added by addSecondaryTask and removed by pollSecondaryTask, takeSecondaryTask
     * and nextSecondaryTask; it is created in the constructor.
     */
    NodeList secondaryTasks;
    static Config sharedConfig;
    static final int DEFAULT_LIMIT = 100;
    NodeList jobs;
    /**
     * Unlike the other three lists, this one is created at its declaration, before the constructor
     * body runs.
     */
    NodeList tasks = new NodeList();
    public static final int INITIAL_SIZE = 25;
    static Context sharedContext;
    /**
     * Tasks go in at the end through stashTask and stashTaskEntry, or at the front through
     * pushStashedTask, and come out through takeStashedTask or pollStashedTask.
     */
    NodeList stashedTasks;

    /**
     * Appends to the stashed list, not the main task list; the mode argument plays no part in
     * where the task goes.
     */
    public static void stashTask(TaskScheduler scheduler, Task task, int mode) {
        if (scheduler == null) scheduler.pushStashedTask(task, mode);
        try {
            scheduler.stashedTasks.add(task);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ae(" + ')');
        }
    }

    /**
     * Any RuntimeException from the list is rethrown through Errors.wrap with a fixed tag string,
     * the pattern every try-wrapped method here follows.
     */
    void addJob(Job job, int mode) {
        try {
            jobs.add(job);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ab(" + ')');
        }
    }

    public static void queueTask(TaskScheduler scheduler, Task task) {
        scheduler.tasks.add(task);
    }

    void addSecondaryTask(Task task, byte slot) {
        try {
            secondaryTasks.add(task);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.af(" + ')');
        }
    }

    Job pollJob(byte slot) {
        try {
            return (Job) jobs.poll();
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ac(" + ')');
        }
    }

    Task pollSecondaryTask(int mode) {
        try {
            return (Task) secondaryTasks.poll();
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.as(" + ')');
        }
    }

    Task takeSecondaryTask() {
        return (Task) secondaryTasks.poll();
    }

    /**
     * Unlinks each job reached by walking jobs with first() and next(), the same walk that
     * clearJobsAlt and flushJobs perform.
     */
    void clearAllJobs() {
        for (Job job = (Job) jobs.first(); null != job; job = (Job) jobs.next()) {
            job.unlink();
        }
    }

    public static Task nextSecondaryTask(TaskScheduler scheduler) {
        return (Task) scheduler.secondaryTasks.poll();
    }

    /**
     * Each queued task in the main list is unlinked and its owner's pending flag cleared, then all
     * jobs are cleared.
     */
    void finishTasks(int mode) {
        try {
            for (Task task = (Task) tasks.first(); null != task; task = (Task) tasks.next()) {
                // A mode at or below 1422993977 throws at the first task, and the catch wraps it;
                // with an empty task list no check runs and jobs are still cleared.
                if (mode <= 1422993977) throw new IllegalStateException();
                if (Task.isQueued(task, -1750837176)) {
                    if (mode <= 1422993977) return;
                    task.unlink();
                    // The pending flag is cleared only on owners of tasks that were queued and
                    // have just been unlinked.
                    task.getOwner(-309191397).pending = false;
                }
            }
            // -1498603398 differs from 814915695, so clearJobs never stops early here and unlinks
            // every job.
            clearJobs(-1498603398);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.aa(" + ')');
        }
    }

    void clearJobs(int mode) {
        try {
            for (Job job = (Job) jobs.first(); null != job; job = (Job) jobs.next()) {
                // With mode 814915695 the method returns at the first job and unlinks nothing; any
                // other value unlinks all jobs.
                if (mode == 814915695) return;
                job.unlink();
            }
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ao(" + ')');
        }
    }

    /**
     * Unlinks queued tasks whose stage equals their owner's stage; unlike finishTasks it leaves
     * owners' pending flags and jobs untouched.
     */
    void removeMatchingTasks(int mode) {
        try {
            for (Task task = (Task) tasks.first(); null != task; task = (Task) tasks.next()) {
                // Mode 440418608 throws at the first task, wrapped by the catch; an empty list
                // returns normally for any mode.
                if (mode == 440418608) throw new IllegalStateException();
                if (Task.isQueued(task, -1578156326)) {
                    if (mode == 440418608) return;
                    if (task.getStage(1853529316) == task.getOwner(1930927931).stage) {
                        if (mode == 440418608) throw new IllegalStateException();
                        task.unlink();
                    }
                }
            }
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.al(" + ')');
        }
    }

    public void registerTask(Task task) {
        tasks.add(task);
    }

    Job takeJob() {
        return (Job) jobs.poll();
    }

    public void submitTask(Task task) {
        tasks.add(task);
    }

    public void enqueueTask(Task task) {
        tasks.add(task);
    }

    /**
     * Takes the same steps as retireTasks, and as finishTasks with an accepted mode, but without
     * wrapping errors.
     */
    void completeTasks() {
        for (Task task = (Task) tasks.first(); null != task; task = (Task) tasks.next()) {
            if (Task.isQueued(task, -1238165748)) {
                task.unlink();
                task.getOwner(1323379080).pending = false;
            }
        }
        // -1051245 is not 814915695, so every job is unlinked.
        clearJobs(-1051245);
    }

    /**
     * Takes from the main list with poll, whereas takeTask takes with pollLast.
     */
    public static Task pollTask(TaskScheduler scheduler, byte slot) {
        if (scheduler == null) return scheduler.takeTask(slot);
        try {
            return (Task) scheduler.tasks.poll();
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ag(" + ')');
        }
    }

    void submitJob(Job job) {
        jobs.add(job);
    }

    /**
     * Creates the secondary, stashed and job lists, so each of the four lists is a separate
     * object.
     */
    public TaskScheduler() {
        secondaryTasks = new NodeList();
        stashedTasks = new NodeList();
        jobs = new NodeList();
    }

    void stashTaskEntry(Task task) {
        stashedTasks.add(task);
    }

    void retireTasks() {
        for (Task task = (Task) tasks.first(); null != task; task = (Task) tasks.next()) {
            if (Task.isQueued(task, -1590274217)) {
                task.unlink();
                task.getOwner(2116735544).pending = false;
            }
        }
        clearJobs(-773742811);
    }

    Task takeStashedTask() {
        return (Task) stashedTasks.poll();
    }

    /**
     * The mode argument is ignored; the result matches takeStashedTask except that failures are
     * wrapped.
     */
    Task pollStashedTask(int mode) {
        try {
            return (Task) stashedTasks.poll();
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ax(" + ')');
        }
    }

    void clearJobsAlt() {
        for (Job job = (Job) jobs.first(); null != job; job = (Job) jobs.next()) {
            job.unlink();
        }
    }

    public void scheduleTask(Task task, int mode) {
        try {
            tasks.add(task);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.az(" + ')');
        }
    }

    void flushJobs() {
        for (Job job = (Job) jobs.first(); null != job; job = (Job) jobs.next()) {
            job.unlink();
        }
    }

    void scheduleJob(Job job) {
        jobs.add(job);
    }

    /**
     * Applies the same matching rule as removeMatchingTasks, without the mode checks or error
     * wrapping.
     */
    void removeMatchingTasksAlt() {
        for (Task task = (Task) tasks.first(); null != task; task = (Task) tasks.next()) {
            if (Task.isQueued(task, -1646822706)) {
                if (task.getStage(1834571774) == task.getOwner(1403727204).stage) {
                    task.unlink();
                }
            }
        }
    }

    /**
     * Inserts at the front of the stashed list, whereas stashTask and stashTaskEntry add at the
     * end.
     */
    void pushStashedTask(Task task, int mode) {
        try {
            stashedTasks.addFirst(task);
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ae(" + ')');
        }
    }

    /**
     * Uses pollLast rather than the poll that pollTask uses on the same list.
     */
    Task takeTask(byte slot) {
        try {
            return (Task) tasks.pollLast();
        } catch (RuntimeException e) {
            throw Errors.wrap(e, "qn.ag(" + ')');
        }
    }
}
