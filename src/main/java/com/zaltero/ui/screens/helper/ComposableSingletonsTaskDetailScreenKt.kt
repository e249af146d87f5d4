package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each field is built once when this object is first used, so every composition reuses the same
 * lambda instance instead of allocating a new one.
 */
@Suppress("UNCHECKED_CAST")
public object `ComposableSingletons$TaskDetailScreenKt` {
    /**
     * The integer is the group key the runtime stores for this content; keep it fixed and unique
     * here, because a new key makes existing content count as a different group and drops its
     * remembered state. False marks the lambda as not tracked.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1309003592, false, TaskDetailScreenLambda1
    ) as Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1010772039, false, TaskDetailScreenLambda12
    ) as Function2<Composer, Int, Unit>

    /**
     * The Function3 entries take a RowScope receiver, so only row-scoped content slots can accept
     * them.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        69224887, false, TaskDetailScreenLambda18
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1670023885, false, TaskDetailScreenLambda19
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -240657155, false, TaskDetailScreenLambda20
    ) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1799407630, false, TaskDetailScreenLambda21
    ) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        981602982, false, TaskDetailScreenLambda22
    ) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1615901991, false, TaskDetailScreenLambda23
    ) as Function2<Composer, Int, Unit>

    internal val lambda_9: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1278534631, false, TaskDetailScreenLambda24
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * The field numbers do not match the suffixes of the referenced lambdas, so pair them by the
     * name in each call, not by number.
     */
    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        574462394, false, TaskDetailScreenLambda2
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1862955086, false, TaskDetailScreenLambda3
    ) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1133299043, false, TaskDetailScreenLambda4
    ) as Function2<Composer, Int, Unit>

    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1471465832, false, TaskDetailScreenLambda5
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -380602330, false, TaskDetailScreenLambda6
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -732986979, false, TaskDetailScreenLambda7
    ) as Function2<Composer, Int, Unit>

    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2030683614, false, TaskDetailScreenLambda8
    ) as Function2<Composer, Int, Unit>

    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -617188242, false, TaskDetailScreenLambda9
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_18: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1578107749, false, TaskDetailScreenLambda10
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1825949367, false, TaskDetailScreenLambda11
    ) as Function2<Composer, Int, Unit>

    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1639179973, false, TaskDetailScreenLambda13
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_21: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -398167231, false, TaskDetailScreenLambda14
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -25369682, false, TaskDetailScreenLambda15
    ) as Function2<Composer, Int, Unit>

    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1391879779, false, TaskDetailScreenLambda16
    ) as Function2<Composer, Int, Unit>

    internal val lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1061631644, false, TaskDetailScreenLambda17
    ) as Function2<Composer, Int, Unit>
}
