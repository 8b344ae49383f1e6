// Stand-in for the Facebook SDK's shrunk report processor (the crash shield keys on its class).
package mf

class ReportProcessor
