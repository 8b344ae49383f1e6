// Stand-in for Compose's autofill structure populator (marker).
package app.view

interface AutofillStructurePopulator
