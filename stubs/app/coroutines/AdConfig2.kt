// Stand-in for a shrunk marker interface of coroutine-carried values (LongValue implements it).
package app.coroutines

interface AdConfig2
