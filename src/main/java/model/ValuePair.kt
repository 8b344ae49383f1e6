package model

/** A pair whose second value orders it. */
class ValuePair<A, B : Comparable<B>>(@JvmField val first: A, @JvmField val second: B?)
