// Stand-in for media3's MediaSource.MediaPeriodId.
package source

class PeriodId(val periodUid: Any)
