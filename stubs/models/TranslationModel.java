// Stand-in for ML Kit translate's remote model as the name models.TranslationModel: a downloadable
// model of one language (kk.b_2, the model the model manager lists, is one).
package models;

public abstract class TranslationModel {
    public abstract String getModelLanguage();
}
