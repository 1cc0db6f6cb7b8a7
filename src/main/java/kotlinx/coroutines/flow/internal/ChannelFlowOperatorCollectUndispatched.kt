/*
 * Suspending extension on ChannelFlowOperator that passes its collector directly to j.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <S, T> ChannelFlowOperator<S, T>.collectUndispatched(collector: FlowCollector<T>) {
  j(collector)
}
