package unnamed

/** Resolves mediation adapter classes (kept by MediationInitializer2). */
class ClassResolver
