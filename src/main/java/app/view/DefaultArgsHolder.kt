package app.view

import kotlin.jvm.internal.DefaultConstructorMarker

// Stateless holder; its only constructor takes the default-constructor marker.
class DefaultArgsHolder(marker: DefaultConstructorMarker?)
