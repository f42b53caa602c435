/*
 * Generates random contiguous districting plans for a precinct map and keeps the ones with the
 * lowest border cost on disk. main loops forever: it picks a random line of a state key file to
 * learn how many plans to keep, then calls loadData to fill the 1-based per-precinct lists and
 * generateDistricts to split the whole map into the requested number of districts. Each split
 * calls buildRandomSplit several times, scores the candidates with computeCompactness and relies
 * on isConnected for contiguity. writeResults then scores the finished plan with computeBorderCost
 * and saves it as a numbered sim folder, evicting the highest-cost saved plan once the folder is
 * full. loadData must run before generateDistricts, because every other method reads the lists it
 * fills.
 */
package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class test_MakeSplit_backup3 {
    
    /**
     * Separator shared by getField, getFieldLimited, parseIntList and parseHeaderIndex, and also
     * inserted into the console output.
     */
    private char delimiter = '\t';
    /**
     * Indexed by precinct id, with a null placeholder at index 0, so that ids 1..N map straight to
     * list positions; counties, neighbors, ids and the bounding-box lists follow the same layout.
     */
    private ArrayList populations = new ArrayList();
    private ArrayList distinctCounties;
    private HashMap countiesnuniquescounter;
    /**
     * neighbors.get(p) is the list of precinct ids touching precinct p, as read from the touch
     * file.
     */
    private ArrayList neighbors;   
    private ArrayList minLats = new ArrayList();
    private ArrayList maxLats = new ArrayList();
    private ArrayList minLons = new ArrayList();
    private ArrayList maxLons = new ArrayList();
    /**
     * Maps the key "p_q" to the length of the border precinct p shares with neighbor q.
     */
    private HashMap pairLengths;
    private File stateFolder;
    /**
     * Number of plans a sim folder should hold; read from field 3 of the chosen key-file line and
     * used by main and writeResults.
     */
    private int requiredcount;
    
    private ArrayList pendingCounties = new ArrayList();
    private HashMap countiesnuniquesCheckerHashMap = new HashMap();
    /**
     * County number to the list of precinct ids in that county, rebuilt on each loadData call.
     */
    private HashMap countyMembers = new HashMap();
    private ArrayList ids = new ArrayList();
    private ArrayList counties = new ArrayList();

    public test_MakeSplit_backup3() {
        distinctCounties = new ArrayList();
        countiesnuniquescounter = new HashMap();
        pairLengths = new HashMap();
        neighbors = new ArrayList();
    }
        
    /**
     * Runs forever, stopping only through System.exit or an uncaught exception.
     */
    public static void main(String[] args){

        test_MakeSplit_backup3 s = new test_MakeSplit_backup3();
        Random r = new Random();
            File folder = new File("/home/researcher/Dropbox/");
            File altfolder = new File("C:/Research/Dropbox/");
            // The alternative root wins whenever it exists.
            if(altfolder.exists()) {
                folder = altfolder;
            }
            File[] stateFolders = new File(folder + "/FairVote4/").listFiles();
            // Counts consecutive passes skipped because the sim folder already held enough plans.
            int sizetc = 0;
            
            while(true){
                // Picks a random state folder on each pass, which is used only to locate s.txt.
                s.stateFolder = new File(folder + "/FairVote4/" + stateFolders[r.nextInt(stateFolders.length)].getName());  
                
                 File keyFile = new File(s.stateFolder,"s.txt");
                  if (keyFile.exists()) {
                    ArrayList nattot = readLines(keyFile);

                    // Skips the first two lines of the key file, so it needs at least three lines;
                    // with 10 lines the index falls in 2..9.
                    int idx = r.nextInt(nattot.size()-2)+2;
                    s.getField((String)nattot.get(idx), 0);
                      // From here on, data is loaded from and output written to the fixed AL
                      // folder, whatever folder was drawn above.
                      s.stateFolder = new File(folder + "/FairVote4/AL");
                      s.requiredcount = Integer.parseInt(s.getField((String)nattot.get(idx),3));
                      int districtcount = 32;
                      
                      File simfolder = new File(s.stateFolder,"sim" + districtcount);
                      // mkdir does nothing if the folder exists; listFiles then counts the plans
                      // already saved there.
                      simfolder.mkdir();
                      File[] files = simfolder.listFiles();
                    
                      // generate when samples are missing, otherwise only after ten skipped passes
                      if(files.length < s.requiredcount || sizetc > 9) {
                    sizetc=0;
                    s.loadData(s.stateFolder);
                    s.generateDistricts(districtcount, simfolder);
                      } else sizetc++;
                  }
            }
    }

    /**
     * Runs a bisection phase that assigns each precinct a district id in 1..districtcount, then a
     * reporting phase that prints per-district populations, and finally hands the assignment to
     * writeResults. It returns early, writing nothing, when a region cannot be split.
     */
    private void generateDistricts(int districtcount, File anyfolder) {

        System.out.println("Starting PART 1...");
        long ts = new Date().getTime();
                        /* Algorithm: 
                        * Regions are bisected repeatedly: a region holding n districts is split into floor(n/2) and n - floor(n/2) districts,
                        * with a population target proportional to that ratio.
                        * Several random contiguous splits are tried; the one with the lowest score (shared border length,
                        * plus the population deviation when it exceeds 100) is kept.
                        */
		HashMap district = new HashMap();
    
		int statepop = 0;
		ArrayList cipc = new ArrayList();  
                // Starts at 1 to skip the null placeholder; cipc ends as every precinct id 1..N.
                for (int ix = 1; ix < populations.size(); ix++){
			statepop += (int)populations.get(ix);
			cipc.add(ix);
		}
                System.out.println("STATEWIDE pop: " + statepop);
		// Ideal population per district, e.g. 500000 people over 32 districts gives 15625.0.
		double averageDistrict = new Double(statepop)/new Double(districtcount);
		System.out.println("IdealDistrictPop: " + averageDistrict);
                
                // Precinct ids in order 1..N; writeResults emits one district per precinct in this
                // order.
                ArrayList nunique = (ArrayList)cipc.clone();
		// Region index to the list of precinct ids in that region; region 1 starts with the whole
		// map.
		HashMap aNeighbors = new HashMap();
		aNeighbors.put(1,cipc);
		int dpopsv[] = new int[districtcount+1];
		dpopsv[1] = statepop;
                for (int i = 2; i <= districtcount; i++) {
                    dpopsv[i] = 0;
		}
                
		// smallRegions.get(k) is how many districts region k must still be split into; index 0 is
		// a placeholder so regions start at 1.
		ArrayList smallRegions = new ArrayList();
                smallRegions.add(0);
                smallRegions.add(districtcount);
                
                ArrayList producedPendingNewDistrictIDs = new ArrayList();
                ArrayList producedSimulationListofListsOfIDs = new ArrayList();
                
                // Precinct id to district id; every precinct starts in region 1.
                for (int i = 1; i < populations.size(); i++) {
                    district.put(i,1); //initialize to 1
                }
		aNeighbors.put(1,(ArrayList)cipc.clone());
		// i advances only once region i holds a single district; each split appends one new
		// region, so the loop ends with exactly districtcount regions. For 5 districts the list
		// goes [0,5], [0,2,3], [0,1,3,1], [0,1,1,1,2], [0,1,1,1,1,1].
		for (int i = 1; i <= districtcount; ){
			System.out.println("round: " + i);
			if(((int)smallRegions.get(i)) > 1){
                            // Floor of half, e.g. 5 gives part1size 2 and part2size 3.
                            int part1size = new Double(Math.floor(new Double((int)smallRegions.get(i))/new Double(2))).intValue();
                            int part2size = (int)smallRegions.get(i) - part1size;
                            int part1prop = part1size;
                            
                            // Copy of the region's precinct list, kept unchanged while aNeighbors
                            // is overwritten below.
                            ArrayList neighborsslowerclone = (ArrayList)((ArrayList)aNeighbors.get(i)).clone();
                            
                            double targetp1 = new Double(part1prop)/new Double(((int)smallRegions.get(i)));
                            // Population that part 1 should reach, e.g. a region of 100000 people
                            // to be split 2 of 5 gives 0.4 * 100000 = 40000.
                            double thetargetRegionpop = targetp1 * sumPopulation(neighborsslowerclone, populations);
                            
                            ArrayList win2s = null;
                            int attempts = 0;
                            int iterations = attempts;
                            // Sentinel scores that any real candidate is expected to beat, so the
                            // first scored split sets win2s.
                            double winner = new Double(9999999);
                            double wdev = new Double(999999);
                            
                            while(true){
                                attempts++;
                                
                                // Gives up on the whole plan only if 1000 attempts have passed
                                // without a single accepted candidate.
                                if(attempts > 1000 && win2s == null){
                                    System.out.println("abandoned after: " + i + " 1000 unsuccessful tries...");
                                    return;
                                };

                                // buildRandomSplit removes precincts from the list it gets, so it
                                // receives a fresh clone each time; null means the remainder was
                                // not contiguous, and such tries do not count toward iterations.
                                ArrayList foo = buildRandomSplit(thetargetRegionpop, (ArrayList)neighborsslowerclone.clone());
                                if(foo==null) continue; iterations++;
                                
                                ArrayList d1 = (ArrayList) foo.get(0);
                                ArrayList unassigned = (ArrayList)foo.get(1);
                                int popd1 = (int)foo.get(2);
                                double compectness = computeCompactness(d1, unassigned, neighbors);
                                double popdev = Math.abs(popd1 - thetargetRegionpop);
                                // Score example: a border of 12.5 with a deviation of 80 scores
                                // 12.5, while a deviation of 250 scores 262.5.
                                double dirscore = compectness;
                                // deviations above 100 are added to the score
                                if(popdev > new Double(100)) dirscore += popdev;

                                // Lower score wins; on an exact tie the smaller population
                                // deviation wins.
                                if(dirscore < winner || (dirscore == winner && popdev<wdev)){
                                    winner = dirscore;
                                    wdev = popdev;
                                    win2s = (ArrayList)foo.clone();
                                }
                                System.out.println(" OUTCOME: " + "dpcts: " + d1.size() + " pop: " + popd1 + " popdev: " + popdev + " compactness: " + compectness + " score: " + dirscore + " tries: " + attempts + "");
                                // After six contiguous candidates the best one seen is applied.
                                if(iterations > 5){
                                    d1 = (ArrayList)win2s.get(0);
                                    unassigned = (ArrayList)win2s.get(1);
                                    int chosenpop = (int)win2s.get(2);


                                    for(int j=0; j<neighborsslowerclone.size(); ++j){
                                        int zone = i;
                                        if(!d1.contains(neighborsslowerclone.get(j))){
                                            // Precincts outside d1 get the index the new region is
                                            // about to take, which is the current size before the
                                            // add below.
                                            zone = smallRegions.size();
                                        }
                                        district.put(neighborsslowerclone.get(j), zone);

                                    }
                                    popd1 = sumPopulation(d1, populations);
                                    int popd2 = sumPopulation(unassigned, populations);
                                    double actualprop = new Double(popd1)/(new Double(popd1+popd2));
                                    System.out.println("part1prop target: " + targetp1 + delimiter + " Actual target: " + actualprop + delimiter + "Deviation: " + (popd1 - thetargetRegionpop));
                                    System.out.println("FINAL CHOSEN SPLIT: pop: " + chosenpop + delimiter + "Deviation: " + (popd1 - thetargetRegionpop) + " Compactness: " + computeCompactness(d1,unassigned,neighbors));

                                    aNeighbors.put(i,(ArrayList)d1.clone());
                                    // Must run before smallRegions.add, since both use the old
                                    // size as the new region's index.
                                    aNeighbors.put(smallRegions.size(), (ArrayList)unassigned.clone());	//index = old size

                                    // Region i keeps part 1 and is examined again in the next
                                    // round, because i does not advance here.
                                    smallRegions.set(i, part1size);
                                    
                                    smallRegions.add(part2size);                             
                                    break;

                                }
                                
                            }
			} else {
				i++;
			}
			System.out.println(smallRegions);
		}

                // At This Point, Part1 is Done.
		System.out.println("Preliminary Population Calculations");

                double multipop[] = new double[districtcount+1];
		int maxpop = 0;
		int minpop = 999999999;

		for (int i = 1; i <= districtcount; i++) {
			// Recomputes each final district's population from its precinct list.
			dpopsv[i] = sumPopulation((ArrayList)aNeighbors.get(i), populations);
			if (dpopsv[i] < minpop)
				minpop = dpopsv[i];

			if (dpopsv[i] > maxpop)
				maxpop = dpopsv[i];
                        

			// Signed deviation from the ideal, e.g. 15900 against 15625.0 gives 275.0.
			multipop[i] = new Double(dpopsv[i])-averageDistrict;

                        System.out.println(Integer.toString(i) + delimiter + Integer.toString(dpopsv[i]) + delimiter + Double.toString(new Double(dpopsv[i]*100)/averageDistrict) + delimiter + Double.toString(multipop[i]));
		}

		// Largest absolute deviation of either extreme, e.g. min 15400 and max 15900 around 15625
		// gives max(275, 225) = 275.
		double popDiff = Math.max(Math.abs(maxpop-averageDistrict), Math.abs(minpop-averageDistrict));
		System.out.println("low: " + minpop +"" + delimiter+ "high: " + maxpop +"" + delimiter +"maxdev: " + popDiff);
                
                writeResults(nunique, district, anyfolder);			
    }

    /**
     * Grows d1 from a random precinct until its population reaches targetRegion, always adding a
     * frontier precinct next to d1 and preferring one in a county d1 already touches. It returns
     * null if the rest is not contiguous. Otherwise it returns [d1, remaining, population of d1],
     * after up to 199 rebalancing cycles when the deviation is 100 or more. The list argument is
     * consumed.
     */
    private ArrayList buildRandomSplit(double targetRegion, ArrayList topoTentativeNoCont) {
        ArrayList unassignedorig = (ArrayList)topoTentativeNoCont.clone();
        
        Random r = new Random();
        
        ArrayList d1 = new ArrayList();
        
        ArrayList d1single;
        
        
        
        d1single = new ArrayList();
        d1single.clear();
        ArrayList d1singles = new ArrayList();
        

        int startpoint = (int)topoTentativeNoCont.get(r.nextInt(topoTentativeNoCont.size()));
        d1.add(startpoint);
        
        // Running population of d1.
        int dpop = (int)populations.get(startpoint); //temporarily it's the start
        topoTentativeNoCont.remove((Integer)startpoint); // it is in d1 already
        
        // Counties already represented in d1.
        d1single.add((int)counties.get(startpoint));

        // Last county newly entered by d1; the rebalancing step moves only precincts of this
        // county.
        int lastadd = 0;
        
        
        ArrayList telongs = new ArrayList();
        telongs = (ArrayList)neighbors.get(startpoint);

        ArrayList telongsclone = new ArrayList();
        // The frontier starts as the start precinct's neighbors inside the region.
        for(int i = 0; i < telongs.size(); ++i){
            if(topoTentativeNoCont.contains((int)telongs.get(i))) telongsclone.add((int)telongs.get(i));
        }
        int thefirstone=0;
        
        while(dpop < targetRegion){

            thefirstone=0;
            
            telongs = (ArrayList)telongsclone.clone();
            
            // prefer a frontier precinct in a county already in d1
            while(telongs.size()>0){
                int testinstance = (int)telongs.get(0);
                if(d1single.contains((int)counties.get(testinstance))) {
                    thefirstone = testinstance;
                    break;
                }
                else {
                    testinstance = 0;
                    telongs.remove(0);
                }
            }
            
            // 0 means no same-county frontier precinct was found, since precinct ids start at 1;
            // then a random frontier precinct is taken.
            if(thefirstone == 0){
                thefirstone = (int)telongsclone.get(r.nextInt(telongsclone.size()));
            }
            
            if(d1.contains(thefirstone)){
                System.out.println("WARNING: pct: " + thefirstone + " d1: " + d1.toString() + "");
            }
            d1.add(thefirstone);

            dpop +=(int)populations.get(thefirstone);

            telongsclone.remove((Integer)thefirstone);
            
            
            topoTentativeNoCont.remove((Integer)thefirstone);
                    
            // Diagnostic: the precinct was just added to d1, so this only reports if it is still
            // listed as remaining.
            if(d1.contains(thefirstone)){
                if (topoTentativeNoCont.contains(thefirstone)){
                    System.out.println("DOUBLE PROBLEM: pct: " + thefirstone + " d1: " + d1.toString() + " unassigned: " + topoTentativeNoCont.toString());
                }
            }

            if(!unassignedorig.contains((Integer)thefirstone))System.out.println("FOREIGNER: " + thefirstone + " unassigned_orig: " + unassignedorig.toString() + "");
            
            if(!d1single.contains((int)counties.get(thefirstone))){
                d1single.add((int)counties.get(thefirstone));
                lastadd = (int)counties.get(thefirstone);
            }
            ArrayList tetouches = new ArrayList();
            tetouches = (ArrayList)neighbors.get(thefirstone);

            // Extends the frontier with the new precinct's neighbors that are still unassigned and
            // not already queued.
            for(int p = 0; p < tetouches.size(); ++p){
                if(topoTentativeNoCont.contains(tetouches.get(p))){
                    if(!telongsclone.contains(tetouches.get(p))){
                        telongsclone.add((int)tetouches.get(p));
                    }
                }
            }
            
        }
        
        // Only the remainder is checked, because d1 grew through adjacent precincts.
        if(isConnected(topoTentativeNoCont, neighbors) != true){
            return null;
            
        }
        ArrayList lastaddthings = new ArrayList();
        // All region precincts in the last entered county, whichever side they ended on.
        for(int p = 0; p < unassignedorig.size(); ++p){
            if((int)counties.get((int)unassignedorig.get(p)) == lastadd) {
                 lastaddthings.add((int)unassignedorig.get(p));
            }
        }

        // Each region precinct must be on exactly one side; otherwise the program exits.
        if((d1.size()+topoTentativeNoCont.size()) !=(unassignedorig.size())){
            System.out.println("VERY BAD - d1.size(): " + d1.size() + " unassigned.size(): " + topoTentativeNoCont.size() + " unassigned_orig.size(): " + unassignedorig.size() + "");
            System.exit(0);
        }
        ArrayList part1 = new ArrayList();
        part1.add((ArrayList)d1.clone());
        part1.add((ArrayList)topoTentativeNoCont.clone());
        part1.add(dpop);
        
        double bestpdev = 0;//the bigger, the worse
        bestpdev = Math.abs(targetRegion-dpop);
        // A deviation under 100 is accepted without rebalancing.
        if(bestpdev < new Double(100)) return part1;
        
        // rebalance by moving precincts of the last added county across the boundary
        int cycles = 1;
        while(lastaddthings.size() > 0 && cycles < 200){						
        
            // Over target: takes random precincts of the last county out of d1, one per cycle, if
            // they border the remainder and d1 stays connected without them.
            if(dpop > targetRegion){
                ArrayList lastaddthingsclone = (ArrayList)lastaddthings.clone();
                while (true){
                    // Returns the best split so far once no candidate in the county qualifies.
                    if(lastaddthingsclone.size() == 0) return part1;
                    int px = (int)lastaddthingsclone.get(r.nextInt(lastaddthingsclone.size()));
                    lastaddthingsclone.remove((Integer)px);
                    boolean neighborToBeSearched = false;
                    if(d1.contains(px)){
                        ArrayList telongsx = new ArrayList();
                        telongsx = (ArrayList)neighbors.get(px);
                        for(int i = 0; i < telongsx.size(); ++i){
                            if (topoTentativeNoCont.contains((int)telongsx.get(i))){
                                neighborToBeSearched = true;
                                break;
                            }
                        }
                        if(!neighborToBeSearched) continue;
                        ArrayList part1forCheck = new ArrayList();
                        part1forCheck = (ArrayList)d1.clone();
                        part1forCheck.remove((Integer)px);
                        boolean contiguityRemoved = isConnected(part1forCheck, neighbors);
                        
                        if(contiguityRemoved) {
                            topoTentativeNoCont.add(px);
                            dpop-=(int)populations.get(px);
                            d1.remove((Integer)px);
                        }
                        // A candidate that would disconnect d1 is not moved, but it still ends
                        // this cycle.
                        break;
                    } else{
                        continue;
                    }
            
                }

            } else {
                // Under target: moves a remaining precinct of the last county that borders d1 into
                // d1, if the remainder stays connected without it.
                ArrayList lastaddthingsclone = (ArrayList)lastaddthings.clone();
                while (true){
                    if(lastaddthingsclone.size() == 0) return part1;
                    int px = (int)lastaddthingsclone.get(r.nextInt(lastaddthingsclone.size()));
                    lastaddthingsclone.remove((Integer)px);
                    boolean neighborToBeSearched = false;
                    if(topoTentativeNoCont.contains(px)){
                        ArrayList telongsx = new ArrayList();
                        telongsx = (ArrayList)neighbors.get(px);
                        for(int i = 0; i < telongsx.size(); ++i){
                            if (d1.contains((int)telongsx.get(i))){
                                neighborToBeSearched = true;
                                break;
                            }
                        }
                        if(!neighborToBeSearched) continue;
                        ArrayList topoclone = new ArrayList();
                        topoclone.addAll(topoTentativeNoCont);
                        topoclone.remove((Integer)px);
                        boolean contiguityRemoved = isConnected(topoclone, neighbors);
                        
                        if(contiguityRemoved) {
                            d1.add(px);
                            dpop+=(int)populations.get(px);
                            topoTentativeNoCont.remove((Integer)px);
                        }
                        break;
                    } else{
                        continue;
                    }
            
                }
            }
            
            double pdev = Math.abs(targetRegion-dpop);
            cycles++;				
            // Keeps only a strictly better deviation, so part1 always holds the best split seen,
            // not the latest.
            if(pdev < bestpdev){
                part1.clear();
                part1.add((ArrayList)d1.clone());
                part1.add((ArrayList)topoTentativeNoCont.clone());
                part1.add(dpop);
                
                bestpdev = pdev;
                if((d1.size()+topoTentativeNoCont.size()) !=(unassignedorig.size())){
                    System.out.println("PROBLEM - d1.size(): " + d1.size() + " unassigned.size(): " + topoTentativeNoCont.size() + " unassigned_orig.size(): " + unassignedorig.size() + "");
                    System.exit(0);
                }
            }
        }
        
        return part1;
    }
    
    /**
     * Sums the border length over each pair (p in d1, q in unassigned) where q is in p's neighbor
     * list, using the "p_q" key in pairLengths. A smaller value means a shorter cut between the
     * two parts.
     */
    private double computeCompactness(ArrayList d1, ArrayList unassigned, ArrayList neighbors){
        // total border length shared between d1 and the unassigned precincts
        double compactness = new Double(0);
        for(int i = 0; i < d1.size(); i++){

            int pct = (int)d1.get(i);
            ArrayList templongs = new ArrayList();
            templongs = (ArrayList)neighbors.get(pct);
            for(int j = 0; j < templongs.size();++j){
                int spentouch = (int)templongs.get(j);
                if(unassigned.contains(spentouch)){
                    String pctlengthstring = (new StringBuilder(String.valueOf(pct))).append("_").append(spentouch).toString();
                    compactness+=(Double)pairLengths.get(pctlengthstring);
                }

            }
        }
        return compactness;
    }

    /**
     * Scores the plan and saves it when the sim folder has room or holds a plan with a higher
     * cost. The plan goes in a folder containing ass.txt, with one district id per line in the
     * order of the unassigned list, and an empty marker file named by the raw cost.
     */
    private void writeResults(ArrayList unassigned, HashMap d, File anysimfolder) {
        System.out.println("OUTPUT simfolder: " + anysimfolder);

	// Keep the sim if there is room left or if it beats a saved sim with a higher border cost
        String simfoldername = "";
        double totaldpctborders = computeBorderCost(unassigned, d);
        
        File[] files = anysimfolder.listFiles();

        double records = totaldpctborders;
        // Every entry in the sim folder must have a numeric name, the digits of its cost divided
        // by 10000 (see below), or parseDouble throws NumberFormatException. records ends as the highest saved cost above this one, and
        // simfoldername names that entry.
        for(int i = 0; i < files.length; ++i){
            Double foo = Double.parseDouble((files[i].getName().contains(".") ? "" : "0.") + files[i].getName()) * 10000;
            if(foo>records){
                records = foo;
                simfoldername = files[i].getName();
            }
            // An already-saved plan with the same cost means this plan is not written again.
            if(Double.parseDouble((files[i].getName().contains(".") ? "" : "0.") + files[i].getName()) == totaldpctborders / 10000) return;
        }
        
        // Writes when some saved plan costs more than this one, or when the folder holds fewer
        // than requiredcount entries.
        if(simfoldername.length() > 0 || files.length < requiredcount){
            // The folder name is the cost divided by 10000 with its first two characters "0." dropped.
            // A cost of 4567.8 gives 0.45678 and the name 45678; 14567.8 keeps 1.45678 whole.
            String scaled = Double.toString(totaldpctborders/new Double(10000));
            File simfolder = new File(anysimfolder, scaled.startsWith("0.") ? scaled.substring(2, scaled.length()) : scaled);
            simfolder.mkdir();
            System.out.println("finalsimfolder: " + simfolder);
            File anyfile = new File(simfolder,"ass.txt");
            // Creates ass.txt empty, so the appended lines below start from a clean file.
            createEmptyFile(anyfile);
            File anyfile2 = new File(simfolder,Double.toString(totaldpctborders));
            createEmptyFile(anyfile2);
 
            for(int i = 0; i < unassigned.size(); ++i){
                String printstring = Integer.toString((int)d.get((int)unassigned.get(i)));
                try{  
                    // Opens the file in append mode for each line, so lines accumulate in precinct
                    // order.
                    BufferedWriter output = new BufferedWriter(new FileWriter(anyfile, true));  
                    output.write(printstring);
                    output.newLine();
                    output.close();
                } catch ( IOException e ) {
                    System.out.println("An I/O exception has occurred");
                    System.out.println("couldn't write to: " + anyfile + "");
                } 
                
            }                

        }
        // Evicts the costliest saved plan only when the folder was already full before this write,
        // e.g. with requiredcount 3 and saved costs 4000, 5000 and 6000, a new cost of 4500 is
        // saved and the 6000 folder removed.
        if(simfoldername.length() > 0 && files.length >= requiredcount){
               
            deleteRecursively(new File(anysimfolder, simfoldername));
        }
    }
    
    /**
     * Deletes children depth first, because File.delete removes a directory only once it is empty.
     */
    private void deleteRecursively(File dirfile) {
        File[] files = dirfile.listFiles();
        if (files != null) {
        for (final File file : files) {
            deleteRecursively(file);
        }
        }
        dirfile.delete();
        
    }

    /**
     * Adds the length of each border between a precinct and a neighbor assigned to a different
     * district. Pairs are taken from each precinct's side, so a border listed in both neighbor
     * lists counts twice.
     */
    private double computeBorderCost(ArrayList unassigned, HashMap d){
        double totaldpctborders = new Double(0);
        for(int i = 0; i < unassigned.size(); ++i){

            int thisDistrict = (int)d.get((int)unassigned.get(i));
            int pct = (int)unassigned.get(i);
            ArrayList templongs = new ArrayList();
            templongs = (ArrayList)neighbors.get(pct);
            for(int j = 0; j < templongs.size();++j){
                int spentouch = (int)templongs.get(j);
                if(thisDistrict != (int)d.get(spentouch)){
                    String pctlengthstring = (new StringBuilder(String.valueOf(pct))).append("_").append(spentouch).toString();
                    double v = ((Double)pairLengths.get(pctlengthstring));
                    totaldpctborders+=v;
                }

            }
        }
        return totaldpctborders;
    }


    /**
     * Total population of the given precinct ids, looked up by id in the 1-based list.
     */
    private static int sumPopulation(ArrayList partition, ArrayList populations) {
        int sum = 0;
        for (int i = 0; i < partition.size(); i++){
            sum += (int)populations.get((int)partition.get(i));
        }
        return sum;
    }
        
    /**
     * Depth-first search from the first id, moving only through neighbors that are also in the
     * list; the list is connected when every id is reached. An empty list counts as connected, and
     * the size comparison assumes the list has no duplicates.
     */
    private static boolean isConnected(ArrayList d1, ArrayList neighbors){
        boolean bool = true;
        if(d1.size() <= 0) return true;
        ArrayList idsreached = new ArrayList();
        int pct = (int)d1.get(0);
        idsreached.add(pct);
        ArrayList temptouches = new ArrayList();
        temptouches = (ArrayList)neighbors.get(pct);
        ArrayList advices = new ArrayList();
        for(int i = 0; i < temptouches.size(); ++i){
            if(d1.contains((Integer)temptouches.get(i))) advices.add((Integer)temptouches.get(i));
        }

        while(advices.size() > 0){
            int topidx = advices.size()-1;
            pct = (int)advices.get(topidx);
            advices.remove(topidx);
            
            if(!idsreached.contains((Integer)pct)) idsreached.add(pct);
            temptouches = new ArrayList();
            temptouches = (ArrayList)neighbors.get(pct);
            
            for(int i = 0; i < temptouches.size(); ++i){
                // Skips ids already waiting on the stack or already reached, so each id is pushed
                // at most once.
                if(advices.contains((Integer)temptouches.get(i))) continue;
                if(idsreached.contains((Integer)temptouches.get(i))) continue;
                if(!d1.contains(temptouches.get(i))) continue;
                advices.add((Integer)temptouches.get(i));
            }
        }
                
        if(idsreached.size()!=d1.size()){
                bool = false;
        }
        return bool;
    }

    /**
     * Rebuilds all per-precinct data from three tab-separated files in the folder: line i of the
     * touch and length files and line i+1 of the votes file, after its header, describe precinct
     * i+1. List positions and pairLengths keys use that line position, while the id in field 0 of
     * the touch line is used only for county grouping.
     */
    private void loadData(File folder) {
        
        ArrayList lines = new ArrayList();
        
        System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + folder.toString() + "");
		    
        HashMap<String, Integer> fields = new HashMap();

	File touchFile = new File(folder,"touches_java.txt");
	File lengthFile = new File(folder,"lengths_java.txt");
	File vFile = new File(folder,"votes_java.txt");

        populations.clear();
        counties.clear();
        neighbors.clear();
        minLats.clear();
        minLons.clear();
        maxLats.clear();
        maxLons.clear();
        ids.clear();
        // The null at index 0 keeps every list aligned with 1-based precinct ids.
        populations.add(null);
        counties.add(null);
        neighbors.add(null);
        minLats.add(null);
        minLons.add(null);
        maxLats.add(null);
        maxLons.add(null);
        ids.add(null);
        
        ArrayList<String> votelines = readLines(vFile);
        ArrayList<String> tlines = readLines(touchFile);
        ArrayList<String> llines = readLines(lengthFile);

        int tlinedel = 0;
        System.out.println("tlines: " + tlines.size());
        
        // Column name to position, so the votes file's columns can appear in any order.
        fields = parseHeaderIndex(votelines.get(0));
        
	ArrayList<Integer> tmppctparallel = new ArrayList();
        for(int i = 0; i < tlines.size(); ++i){
            String templine = tlines.get(i+tlinedel);
            String templengths = llines.get(i+tlinedel);
            String tempvl = (String)votelines.get(i+1); //line 0 is the header
            int pcti = Integer.parseInt(getField(templine,0));
            tmppctparallel.add(pcti);
            // Field 0 is the precinct's own id; the remaining fields are its neighbor ids.
            ArrayList<Integer> ti = parseIntList(getFieldLimited(templine,1,999));
            neighbors.add(ti);
            for(int tt=0; tt<ti.size(); ++tt){
                int j = ti.get(tt);
                String pctlengthstring = new StringBuilder(String.valueOf(i+1)).append("_").append(j).toString();
                // Field tt+1 of the length line is the border length with the tt-th neighbor on
                // the touch line.
                double usedlength = Double.parseDouble(getField(templengths,tt+1));
                pairLengths.put(pctlengthstring,usedlength);
                
            }
            getField(tempvl, fields.get("rownumber"));
            String tline_pop_getField = getField(tempvl, fields.get("TotPop"));
            String a = tline_pop_getField;
            // Missing population, written as NA, counts as 0.
            if(a.equals("NA")) a = "0";
            populations.add(Integer.parseInt(a));
            String numeral = getField(tempvl, fields.get("cty"));
            counties.add(Integer.parseInt(numeral));
            String ILine = getField(tempvl, fields.get("IDs"));
            ids.add(ILine);
            double minlatd = Double.parseDouble(getField(tempvl, fields.get("minlat")));
            minLats.add(minlatd);
            double maxlatd = Double.parseDouble(getField(tempvl, fields.get("maxlat")));
            maxLats.add(maxlatd);
            double minlond = Double.parseDouble(getField(tempvl, fields.get("minlon")));
            minLons.add(minlond);
            double maxlond = Double.parseDouble(getField(tempvl, fields.get("maxlon")));
            maxLons.add(maxlond);
        }
        
        System.out.println("==============FINISHED FILE READING ==============");

        distinctCounties.clear();
        countiesnuniquescounter.clear();
        pendingCounties.clear();
        countiesnuniquesCheckerHashMap.clear();
        countyMembers.clear();
        
        
        // Groups precincts by county, counting members per county and listing their ids.
        for(int i = 0; i < tmppctparallel.size(); ++i){ //builds distinctCounties, countiesnuniquescounter, countyMembers
            int manualcounter = (int)tmppctparallel.get(i);
            int currentCounty = (int)counties.get(manualcounter);
            if(!distinctCounties.contains((Integer)currentCounty)) {
                distinctCounties.add(currentCounty);
                countiesnuniquescounter.put(currentCounty,0);			
            }
            int curcounter = (int)countiesnuniquescounter.get(currentCounty);
            curcounter++;
            countiesnuniquescounter.put(currentCounty,curcounter);

            if(countyMembers.containsKey(currentCounty)){
                ArrayList clistx = (ArrayList)countyMembers.get(currentCounty);
                clistx.add(manualcounter);
                countyMembers.put(currentCounty, clistx);
            }
            else {
                ArrayList sharesx = new ArrayList();
                sharesx.add(manualcounter);
                countyMembers.put(currentCounty, sharesx);
            }
            
            
        }

        
    }

    /**
     * Reads all lines of a file; an I/O failure is rethrown unchecked with the file name.
     */
    private static ArrayList readLines(File file)
    {
            ArrayList lines = new ArrayList();
            try
            {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;
                    while((line = br.readLine()) != null)
                            lines.add(line);
                    br.close();

            }
            catch(IOException ioexception) { throw new RuntimeException("couldn't read: " + file, ioexception); }
            return lines;
    }
    /**
     * Splits a tab-separated string into integers; an empty string gives an empty list.
     */
    private ArrayList parseIntList(String render){
        ArrayList<Integer> chart = new ArrayList();
        while(render.length()>0){
            int nextidx = render.indexOf(delimiter);
            String newentry;
            if(nextidx>0) {
                newentry = render.substring(0,nextidx);
                render = render.substring(nextidx+1);
            } else {
                newentry = render;
                render = "";
            }
            chart.add(Integer.parseInt(newentry));
        }
        return chart;
    }
    /**
     * Returns field idx of a tab-separated line with double quotes removed, or "" when the line
     * has fewer fields. For example, field 1 of 7, "12", 3 gives 12.
     */
    private String getField(String render, int idx){
        String thecorrectfield = "";
        int currentidx = 0;
        for(int c=0; c<render.length(); ++c){
            if(render.charAt(c)==delimiter) {
                currentidx++;
            } else {
                if(currentidx == idx) 
                    if(render.charAt(c)!='"') thecorrectfield+=render.charAt(c);
            }
        }
        return thecorrectfield;
    }

    /**
     * Maps each column name to its position, e.g. a tab b tab c gives a=0, b=1, c=2; a repeated
     * name keeps its last position.
     */
    private HashMap parseHeaderIndex(String votelineheader) {
        String render = votelineheader;
        HashMap idx = new HashMap();
        int i = 0;
        while(render.length()>0){
            int delimito = render.indexOf(delimiter);
            if(delimito>=0){
                String newentry;
                newentry = render.substring(0,delimito);
                render = render.substring(delimito+1);
                idx.put(newentry, i);
            } else {
                idx.put(render, i);
                render = "";
            }
            ++i;
        }


        return idx;
    }
    /**
     * Returns the fields after field 0, up to field 999, joined again by tabs with double quotes
     * removed, e.g. 5, 8, 9 gives 8 tab 9.
     */
    private String getFieldLimited(String render, int idx, int limitidx){
        String thecorrectfield = "";
        int currentidx = 0;
        for(int c=0; c<render.length(); ++c){
            if(render.charAt(c)==delimiter) {
                currentidx++;
                // Stops at the 1000th tab, so at most 999 fields follow the first.
                if(currentidx>999) break;
                // Adds a tab before each kept field except the first, so the result has no leading
                // tab.
                if(currentidx>1) thecorrectfield+=delimiter;
            } else {
                if(currentidx>0 && currentidx<=999) 
                    if(render.charAt(c)!='"') thecorrectfield+=render.charAt(c);
            }
            
        }
        return thecorrectfield;
    }
    
    /**
     * Ensures the file exists and truncates it to zero length, since it writes an empty list
     * through a non-appending FileWriter; failures are only printed.
     */
    private static void createEmptyFile(File file){
        try
        {
            file.createNewFile();
        }
        catch(IOException ioexception) { }
        	ArrayList lines = new ArrayList();
        
        try
        {
            PrintWriter pw = new PrintWriter(new FileWriter(file));
            for(int i = 0; i < lines.size(); i++){               
                pw.println((String)lines.get(i));
            }

            pw.close();
    }
    
        
        catch ( IOException e ) {
            System.out.println("An I/O exception has occurred");
            System.out.println("couldn't createnewfile: " + file + "");
        }        
    }
    
}
