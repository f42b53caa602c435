/*
 * Draws random partitions of a precinct map into 105 districts by repeated bisection and keeps the
 * ones with the lowest cut weight on disk. main loops forever, reading a split count from a
 * randomly chosen scenario line. When the sim105 folder under AL holds fewer entries than that
 * count, loadData fills the shared precinct lists and maps from three tab-separated files and
 * buildSplit runs. buildSplit halves groups of seats, calling growDistrict to grow a connected
 * piece of the wanted population and borderWeight to score each cut, then hands the finished
 * assignment to writeSplit, which scores it with cutWeight and stores it in a folder named by that
 * weight. Every precinct-indexed list uses the precinct number as its index with slot 0 left null,
 * so loadData must run before any other method reads them.
 */
package Simulations;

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

public class AL_MakeSplit {
	/**
	 * Most stored splits kept in the sim folder; main sets it from field 3 of the chosen scenario
	 * line and writeSplit reads it.
	 */
	private int splitCount;
	/**
	 * Population per precinct, indexed by precinct number with slot 0 null; a value of NA in the
	 * votes file is stored as 0.
	 */
	private ArrayList populations;
	/**
	 * County number per precinct, indexed like populations; growDistrict uses it to prefer
	 * counties the piece already touches.
	 */
	private ArrayList countyIds;
	private ArrayList districtIds;
	private ArrayList countyList; 
	/**
	 * Maps each county number to how many precincts it holds, counted in loadData.
	 */
	private HashMap countyCounts; 
	private ArrayList countyOrder; 
	private HashMap unusedMap; 
	/**
	 * Maps each county number to the list of its precinct numbers, in file order.
	 */
	private HashMap countyIndex; 
	/**
	 * Maps the key "a_b", for precinct a and its neighbor b, to the weight read from the lengths
	 * file; each direction is its own key. loadData does not clear it, so a later load overwrites
	 * keys rather than replacing the map.
	 */
	private HashMap pairWeights;  
	/**
	 * For each precinct, the list of its neighbor precinct numbers read from the touches file;
	 * slot 0 is null.
	 */
	private ArrayList neighbors; 
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File outputFolder;
	/**
	 * Field separator used by every parser and in the printed output.
	 */
	private char separator ='\t';
	public AL_MakeSplit(){
		ArrayList<File> votesMax = new ArrayList<File>();
		populations=new ArrayList();  
		countyIds=new ArrayList(); 
		districtIds=new ArrayList(); 
		countyList=new ArrayList();
		countyCounts=new HashMap();
		countyOrder=new ArrayList();
		unusedMap=new HashMap();
		countyIndex=new HashMap();
		pairWeights=new HashMap();
		neighbors=new ArrayList();
		minLats=new ArrayList();
		maxLats=new ArrayList();
		minLons=new ArrayList();
		maxLons=new ArrayList();
	}
	
	 public static void main(String[] args){ 
			AL_MakeSplit P1 = new AL_MakeSplit(); 
			Random rand = new Random();
			File outputFolder1 = new File("/home/user/Dropbox/");  
			File outputFolder1alt = new File("C:/Research/Dropbox/");  
			// The second base folder wins when it exists; listFiles below returns null unless
			// FairVote4 exists under the chosen base.
			if(outputFolder1alt.exists()){
				outputFolder1 = outputFolder1alt;
			}
			File vp = new File(outputFolder1+"/FairVote4/");
			File[] vpFiles = vp.listFiles();
			// Counts consecutive passes that found the sim folder already full; it is reset
			// whenever a split is built.
			int forever = 0;
			while (true) {
				P1.outputFolder = new File(outputFolder1+"/FairVote4/"+vpFiles[rand.nextInt(vpFiles.length)].getName());
				File main = new File(P1.outputFolder, "s.txt");
				if (main.exists()) {
					ArrayList <String> scenarios = readLines(main);
					// The first two lines of s.txt are never chosen, and nextInt needs at least
					// three lines: for example, five lines give an index from 2 to 4.
					int simRand = rand.nextInt(scenarios.size() - 2) + 2;

					int s = 0;
					String scenario = scenarios.get(simRand);
					P1.getField(scenario, 0);

					// Whichever folder supplied the scenario, data and output always come from the
					// AL folder; only the split count changes.
					P1.outputFolder = new File(outputFolder1+"/FairVote4/AL");
					int b = Integer.parseInt(P1.getField(scenario, 3));
					
					P1.splitCount = b;
					s = 105;
					File metropolis = new File(P1.outputFolder, "sim" + s);
					// mkdir does nothing when the folder exists; listFiles then counts the splits
					// already stored there.
					metropolis.mkdir();
					File[] cities = metropolis.listFiles();
					// skip up to ten times while the target sim count is already reached
					if (!(cities.length >= b)||(forever>9)) {
						forever = 0;
						P1.loadData(P1.outputFolder);
						P1.buildSplit(s, metropolis);
					}else{
						forever++;
					}
				}
			}
			}

	/**
	 * Assigns every precinct to one of p groups by repeated bisection and passes the result to
	 * writeSplit. It returns early, writing nothing, when one bisection finds no valid piece in
	 * more than 1000 tries.
	 */
	private void buildSplit( int s, File simfolder)
	{
		System.out.println("Starting PART 1...");
		int p = 105;

		long beginTime = new Date().getTime();

		HashMap solutionHash = new HashMap();

		ArrayList idealAss = new ArrayList();


		int totalpop = 0;
		// Precinct numbers run from 1 to populations.size()-1 because slot 0 is null; idealAss
		// lists them all in order and later fixes the row order of the output.
		for (int i = 1; i< populations.size(); i++){
			totalpop += (Integer) populations.get(i);
			int pcti = i;
			idealAss.add(pcti);
		}
		System.out.println("STATEWIDE pop: " + totalpop);
		// For example, a total of 4,200,000 gives an ideal of 40,000 per district.
		double pop_ideal = new Double(totalpop) / new Double(p);
		System.out.println("IdealDistrictPop: " + pop_ideal);

		ArrayList unassignedPCTStillNeedingAss = (ArrayList) idealAss.clone();
		HashMap dMembersArr = new HashMap();
		// dMembersArr maps a group number to its precincts; group 1 starts with all of them.
		dMembersArr.put(1, idealAss);
		int[] dPops = new int[p + 1];
		//large enough for d1..dp
		dPops[1] = totalpop;
		for (int j = 2; j <= p; j++) {
			dPops[j] = 0;
		}
		// dPcts.get(g) is the number of seats group g must still be split into; slot 0 is a
		// placeholder, so its size is always the next free group number.
		ArrayList dPcts = new ArrayList();
		dPcts.add(0);
		dPcts.add(p);
        ArrayList pops = new ArrayList();
        ArrayList assmbl = new ArrayList();
        // Every precinct starts in group 1; each accepted bisection rewrites the entries for the
        // precincts it moves.
        for (int i = 1; i < populations.size(); i++) {
            solutionHash.put(i, 1);
        }
        dMembersArr.put(1, (ArrayList) unassignedPCTStillNeedingAss.clone());
        // each round halves the seat count of a district group until every group holds one seat
        int round = 1;
        while (round <= p) {
            System.out.println("round: " + round);
            // A group with one seat is final, so the round moves on; otherwise round stays put and
            // the same group is split again on the next pass.
            if ((Integer) dPcts.get(round) > 1) {
                // For example, 105 seats give nval 52 and mval 53: the group keeps 52 and a new
                // group gets 53. Next, group 1 splits 26/26, and so on. Each split adds one group,
                // so 104 splits leave groups 1 to 105.
                int nval = (int) Math.floor(new Double((Integer) dPcts.get(round)) / new Double(2));
                int mval = (Integer) dPcts.get(round) - nval;
                double p1prop;
                ArrayList unassigned = (ArrayList) ((ArrayList) dMembersArr.get(round)).clone();
                // The target is the share of the group's population owed to its nval seats: with
                // 2,100,000 people and 105 seats, 52/105 × 2,100,000 = 1,040,000.
                double p1target = (((new Double(nval) / new Double((Integer) dPcts.get(round)))) * sumPopulation(unassigned, populations));
                p1prop = ((new Double(nval) / new Double((Integer) dPcts.get(round))));
                int numloops2 = 0;
                int countSolutionLoops = 0;
                double bestScoreThisLoop =  new Double(9999999);
                ArrayList bestSolutionThisLoop = null;
                double qmin2 = new Double(999999);
                while (true) {
                    numloops2++;
                    // Only tries made before the first success count toward the limit of 1000;
                    // once any piece is found, the loop never abandons and waits for six
                    // successes.
                    if (numloops2 > 1000 && bestSolutionThisLoop == null) {
                        System.out.println("abandoned after: " + round + " 1000 unsuccessful tries...");
                        return;
                    }
                    // growDistrict removes precincts from the list it receives, so it gets a copy
                    // and unassigned stays whole for the next try.
                    ArrayList robj = growDistrict(p1target, (ArrayList) unassigned.clone());
                    if (robj != null) {
                        countSolutionLoops++;
                        ArrayList d1 = (ArrayList) robj.get(0);
                        ArrayList unassigned2 = (ArrayList) robj.get(1);
                        int p1pop = (Integer) robj.get(2);
                        double pop1ideal = p1target;
                        // Compactness is the summed weight of the edges between the piece and the
                        // rest, so a shorter shared border scores lower.
                        double compactness = borderWeight(d1, unassigned2, neighbors);
                        double popdev = Math.abs((double) (p1pop - pop1ideal));
                        double score = compactness;
                        // Population deviation only adds to the score beyond 100 people: with a
                        // cut of 50.0, a deviation of 80 scores 50.0 and a deviation of 300 scores
                        // 350.0.
                        if (popdev>new Double(100)){
                            score = score + popdev;
                        }
                        // On equal scores, the smaller population deviation wins.
                        if ((score<bestScoreThisLoop)||(score==bestScoreThisLoop & popdev < qmin2)) {               				
                            bestSolutionThisLoop = (ArrayList) robj.clone();
                            bestScoreThisLoop = score;
                            qmin2 = popdev;
                        }
                       if (1==1) {
                            System.out.println(" OUTCOME: dpcts: " + d1.size() + " pop: " + p1pop + " popdev: " + popdev + " compactness: " + compactness + " score: " + score + " tries: " + numloops2);
                        }
                        // The sixth successful piece ends the search, and the best of the six is
                        // applied.
                        if (countSolutionLoops > 5) {
                            //bestSolutionThisLoop: [d1 pcts, remaining pcts, d1 pop]
                            ArrayList bestD1 = (ArrayList) bestSolutionThisLoop.get(0);
                            ArrayList bestUnassigned2 = (ArrayList) bestSolutionThisLoop.get(1);
                            int bestPop = (Integer) bestSolutionThisLoop.get(2);
                            for (int m = 0; m < unassigned.size(); m++) {
                                int pcts = (Integer) unassigned.get(m);
                                // Precincts outside the chosen piece move to the new group number
                                // dPcts.size(), which the add further down then claims.
                                int newd = dPcts.size();
                                if (bestD1.contains(pcts)) {
                                    newd = round;
                                }
                                solutionHash.put(pcts, newd);
                            }
                            int part1act = sumPopulation(bestD1, populations);
                            int part2act = sumPopulation(bestUnassigned2, populations);
                            System.out.println("part1prop target: " + p1prop + separator + " Actual target: " + ((new Double(part1act) / new Double(part1act + part2act))) + separator + "Deviation: " + (part1act - p1target));
                            System.out.println("FINAL CHOSEN SPLIT: pop: " + bestPop + separator +  "Deviation: " + (part1act - pop1ideal) + " Compactness: " + borderWeight(bestD1, bestUnassigned2, neighbors));

                            // Order matters: both puts use dPcts.size() before dPcts.add(mval)
                            // increases it.
                            dMembersArr.put(round, (ArrayList) bestD1.clone());
                            dMembersArr.put(dPcts.size(), (ArrayList) bestUnassigned2.clone());
                            dPcts.set(round, nval);
                            dPcts.add(mval);
                            break;
                        }      
                    }

                }
            } else {
                round++;
            }
            System.out.println(dPcts);


        }
        
    
        System.out.println("Preliminary Population Calculations");
		double pdist[] = new double[p+1];
		int highestpop = 0;
		int lowestpop = 999999999;
		for (int j = 1;j<= p; j++){
			dPops[j] = sumPopulation((ArrayList)dMembersArr.get(j), populations);
			if (dPops[j]<lowestpop){
				lowestpop = dPops[j];
			}
			if (dPops[j]>highestpop){
				highestpop = dPops[j];
			}
			pdist[j] = ((double)dPops[j]-pop_ideal);

			// The middle column is a percentage of the ideal: 40,400 against 40,000 prints 101.0.
			System.out.println(Integer.toString(j) + separator + Integer.toString(dPops[j]) + separator + Double.toString((100
					* dPops[j] / pop_ideal)) + separator + Double.toString(pdist[j]));
			
		}
		// The reported deviation is whichever of the smallest and largest groups lies farther from
		// the ideal.
		double maxdev = Math.max(Math.abs((double)highestpop-pop_ideal),Math.abs((double)lowestpop-pop_ideal));
		System.out.println("low: " + lowestpop + separator + "high: " + highestpop + separator + "maxdev: " + maxdev);
		// idealAss passes the full precinct list in order, so the output file holds one row per
		// precinct.
		writeSplit(idealAss, solutionHash, simfolder);
	}
		
		
		// grows a connected district from a random precinct up to the target population,
		// then swaps precincts of the last entered county to get closer to the target
		private ArrayList growDistrict(double target, ArrayList unassigned){
			ArrayList unassignedOrig = (ArrayList) unassigned.clone();
			int pop = 0;
			Random rand = new Random();
			ArrayList d1 = new ArrayList();
			ArrayList unassigned2 = new ArrayList();
			unassigned2.clear();
			ArrayList pcts = new ArrayList();
			int vid = (Integer) unassigned.get(rand.nextInt(unassigned.size()));
			d1.add(vid);
			pop = (Integer)populations.get(vid);
			unassigned.remove((Integer)vid);
			// pcts holds the counties the piece has entered so far, starting with the seed's
			// county.
			pcts.add((Integer)countyIds.get(vid));
			ArrayList frontier = new ArrayList();
			frontier.clear();
			ArrayList neigh3 = (ArrayList) neighbors.get(vid);
			for (int i = 0;i<neigh3.size();i++){
				int ni3 = (Integer) neigh3.get(i);
				if (unassigned.contains(ni3)){
					frontier.add(ni3);
				}
			}
			int swapcounty = 0;
			// Growth stops at the first addition that reaches or passes the target, so the piece
			// usually overshoots by part of one precinct.
			while (pop<target){
				// prefer a frontier precinct in a county the district already touches
				int pctgood = 0;
				ArrayList dummyfront = (ArrayList) frontier.clone();
				int dsz = dummyfront.size();
				// Scans the frontier in insertion order and takes the first precinct whose county
				// is already in pcts.
				while (dsz>0){
					pctgood = (Integer) dummyfront.get(0);
					if (pcts.contains((Integer)countyIds.get(pctgood))){
						break;
					}else{
						pctgood = 0;
						dummyfront.remove(0);
					}
					dsz = dummyfront.size();
				}
				if (pctgood==0){
					
					// Falls back to a random frontier precinct; nextInt needs a nonempty frontier
					// here.
					int n = rand.nextInt(frontier.size());
					
					pctgood = (Integer) frontier.get(n);
				}
				int cty = (Integer)countyIds.get(pctgood);
				// These prints only report states the list updates should not produce; they change
				// nothing.
				if (d1.contains(pctgood)){
					System.out.println("WARNING: pct: " + pctgood + " d1: " + d1.toString());
				}
				d1.add(pctgood);
				pop = pop+ (Integer)populations.get(pctgood);

				unassigned.remove((Integer)pctgood);
				frontier.remove((Integer)pctgood);
				if ((d1.contains(pctgood))&&(unassigned.contains(pctgood))){
					System.out.println("DOUBLE PROBLEM: pct: " + pctgood + " d1: " + d1.toString() + " unassigned: " + unassigned.toString());
				}
				if (!unassignedOrig.contains(pctgood)){
					System.out.println("FOREIGNER: " + pctgood + " unassigned_orig: " + unassignedOrig.toString());
				}
				// swapcounty becomes the most recently entered new county, and stays 0 if the
				// piece never leaves the seed's county.
				if (!pcts.contains(cty)){
					pcts.add(cty);
					swapcounty = cty;
				}
				ArrayList neigh1 = (ArrayList) neighbors.get(pctgood);
				for (int i = 0;i<neigh1.size();i++){
					int ni1 = (Integer) neigh1.get(i);
					// The frontier gains only remaining precincts not already in it, so it holds
					// no duplicates.
					if ((unassigned.contains(ni1))&&(!frontier.contains(ni1))){
						frontier.add(ni1);
					}
				}
			}
			// Only the remainder is checked, because every added precinct came from the frontier
			// and so touches the piece.
			if (!(isConnected(unassigned, neighbors))){
				return null;
			}
			
			// Swappable holds every original precinct in swapcounty, whether it is now in the
			// piece or in the remainder.
			ArrayList swappable = new ArrayList();               
			for (int i = 0;i<unassignedOrig.size();i++){
				int pct=(Integer)unassignedOrig.get(i);
				if (((Integer)countyIds.get(pct)).intValue()==swapcounty){
					swappable.add((Integer)pct);
				}
			}
			// Every original precinct must be on exactly one side; the program exits otherwise.
			if ((d1.size()+unassigned.size())!=unassignedOrig.size()){
				System.out.println("VERY BAD - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassignedOrig.size());
				System.exit(0);
			}
			//bestDist: [d1 pcts, remaining pcts, d1 pop]
			ArrayList bestDist = new ArrayList();
			bestDist.add((ArrayList) d1.clone());
			bestDist.add((ArrayList) unassigned.clone());
			bestDist.add((int)pop);
			int numloops = 1;
			double distToTarget = Math.abs((double)target-pop);
			double bestdist = distToTarget;
			// Within 100 people of the target, the same tolerance buildSplit uses, the first
			// result is returned without swaps.
			if (distToTarget<new Double(100)){
				return bestDist;
			}
			// Each pass moves at most one precinct, and at most 199 passes run.
			while ((swappable.size()>0)&&(numloops<200)){
				
				// Over target, give back one swappable piece precinct that borders the remainder.
				// The remainder stays connected because the precinct touches it, so only the piece
				// is rechecked. Only the first bordering candidate drawn is tried; if removing it
				// would split the piece, nothing moves but the pass still counts.
				if (pop>target){
					ArrayList swap = (ArrayList) swappable.clone();
					while (true){
						// When no candidate borders the other side, the best split seen so far is
						// returned.
						if (swap.size()==0){
							return bestDist;
						}
						int tdmv = (Integer)swap.get(rand.nextInt(swap.size()));
						swap.remove(((Integer)tdmv));
						boolean strike = false;
						if (d1.contains(tdmv)){
							ArrayList ne = (ArrayList) neighbors.get((Integer) tdmv);
							for (int a = 0;a<ne.size();a++){

									if (unassigned.contains((Integer)ne.get(a))){
										strike = true;
										break;
									}
							}
							if (strike){
								ArrayList dummy2 = (ArrayList) d1.clone();
								dummy2.remove((Integer)tdmv);

								if (isConnected(dummy2, neighbors)){
									unassigned.add((Integer)tdmv);
									pop = pop - (Integer)populations.get((Integer)tdmv);
									d1.remove((Integer)tdmv);
								}
								break;
							}
						}
					}
				}else{//look for stuff to steal
					ArrayList swap = (ArrayList) swappable.clone();
					while (true){
						if (swap.size()==0){
							return bestDist;
						}
						int tdmv = (Integer)swap.get(rand.nextInt(swap.size()));
						swap.remove(((Integer)tdmv));
						boolean strike = false;
						if (unassigned.contains(tdmv)){
							ArrayList ne = (ArrayList) neighbors.get((Integer) tdmv);
							for (int a = 0;a<ne.size();a++){
									if (d1.contains((Integer)ne.get(a))){
										strike = true;
										break;
									}
							}
							if (strike){
								ArrayList dummy2 = (ArrayList) unassigned.clone();
								dummy2.remove((Integer)tdmv);
								if (isConnected(dummy2, neighbors)){
									d1.add(tdmv);
									pop = pop + (Integer)populations.get((Integer)tdmv);
									unassigned.remove(((Integer)tdmv));
								}
								break;
							}
						}
					}
				}
				// A move can overshoot either way, and only a strictly closer population replaces
				// bestDist. For example, with a target of 40,000 and a piece of 40,600, giving
				// back 900 people leaves 39,700, whose distance of 300 beats 600.
				distToTarget = Math.abs((double)target-pop);
				numloops++;
				
				if (distToTarget<bestdist){
					bestDist.clear();
					bestDist.add((ArrayList) d1.clone());
					bestDist.add((ArrayList) unassigned.clone());
					bestDist.add((int)pop);
					bestdist = distToTarget;
					if ((d1.size()+unassigned.size())!=unassignedOrig.size()){
						System.out.println("PROBLEM - d1.size(): " + d1.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassignedOrig.size());
						System.exit(0);
					}
				}
				
				
				
			}

			return bestDist;
			
		}
		
	
		/**
		 * Sums pairWeights over every pair (a, b) where a is in u1 and b is a neighbor of a that
		 * lies in u2; each such key must exist in pairWeights. A u1 precinct with two u2 neighbors
		 * of weights 1.5 and 2.0 adds 3.5.
		 */
		private double borderWeight(ArrayList u1, ArrayList u2, ArrayList neighborData){
			double score = new Double(0);
			for (int i = 0;i<u1.size();i++){

				int  pctu1=(Integer)u1.get(i);
				ArrayList neigh=(ArrayList)neighborData.get((Integer)u1.get(i));
				for (int n =0;n<neigh.size();n++){
					int pctu2=(Integer)neigh.get(n);
					if (u2.contains((pctu2))){
						String key  = Integer.toString((Integer)u1.get(i)) + "_" + Integer.toString(pctu2);
						score = score +(Double) pairWeights.get(key);
					}

				}
			}
			return score;
		}
			
	    private void writeSplit(ArrayList unassigned, HashMap bestSolution, File simfolder) {
	    	//stores the solution unless it is already there; once the folder is full, the solution with the highest cut weight is dropped
	    	System.out.println("OUTPUT simfolder: " + simfolder);

	    	// The cut weight covers the whole map and is the only measure used to rank stored
	    	// splits.
	    	double cutweight = cutWeight(unassigned, bestSolution);
	    	File weird[] = simfolder.listFiles();
	    	double prev = cutweight;
	    	String torem = "";

	    	for (int i = 0; i < weird.length; i++) {
	    		String muw = weird[i].getName();
	    		// Every entry of the sim folder must be named by a number, the digits of its cut
	    		// weight divided by 10000 (see below); Double.parseDouble throws on any other name.
	    		Double cw = Double.parseDouble((muw.contains(".") ? "" : "0.") + muw) * 10000;
	    		// torem ends as the heaviest stored entry above the new weight; prev starts at the
	    		// new weight, so a lighter entry is never picked.
	    		if (cw>prev){
	    			prev=cw;
	    			torem = muw;
	    		}
	    		// Double.toString and parseDouble round-trip, so a split already stored under an
	    		// equal weight matches here and is not written again.
	    		if (Double.parseDouble((muw.contains(".") ? "" : "0.") + muw) == cutweight / 10000){
	    			return;
	    		}

	    	}

	    	// The split is written when some stored split is heavier or the folder held fewer than
	    	// splitCount entries; the count was taken before this write.
	    	if ((torem.length()>0)||(weird.length< splitCount)){
	    		// The folder name is the cut weight divided by 10000 with its leading "0."
	    		// dropped, e.g. 1234.5 gives "0.12345" and then "12345"; from 10000 up it is kept
	    		// whole, e.g. "1.23456". The exact weight is kept as the name of an empty file inside.
	    		String we = Double.toString(cutweight/new Double(10000));

	    		if (we.startsWith("0.")) we = we.substring(2, we.length());

	    		File finalsimfolder = new File(simfolder,we);
	    		finalsimfolder.mkdir();
	    		System.out.println("finalsimfolder: " + finalsimfolder);
	    		File ass = new File(finalsimfolder, "ass.txt");
	    		createEmptyFile(ass);

	    		
		    	File CW = new File(finalsimfolder, Double.toString(cutweight));
		    	createEmptyFile(CW);


	    		// ass.txt gets one line per precinct, in the order of unassigned, holding that
	    		// precinct's group number; the file is reopened in append mode for each line.
	    		for (int n = 0;n<unassigned.size(); n++){
			    	int ass1 = (Integer)bestSolution.get((Integer)unassigned.get(n));

	    			BufferedWriter outputConnect = null;
	    			String text =  Integer.toString(ass1);
	    			File write_to = ass;
	    			try {
	    				outputConnect = new BufferedWriter(new FileWriter(write_to, true));
	    				outputConnect.write(text);
	    				outputConnect.newLine();
	    				outputConnect.close();
	    			} catch (IOException e) {
	    				System.out.println("An I/O exception has occurred");
	    				System.out.println("couldn't write to: " + write_to);
	    			} 
	    		}
	    	}
	    	// The heaviest entry is deleted only when the folder was already full, so a full
	    	// folder keeps its size with the new, lighter split in its place.
	    	if ((torem.length()>0)&&(weird.length>=splitCount)){
	    		deleteRecursive(new File(simfolder, torem));
	    	}

	    }
	    
	    /**
	     * Children are removed first because File.delete does not remove a directory that still
	     * has entries; listFiles gives null for a plain file, which ends the recursion.
	     */
	    private void deleteRecursive(File fileOrDirectory) {
	    	File[] children = fileOrDirectory.listFiles();
	    	if (children != null)
	    		for (File child : children)
	    			deleteRecursive(child);

	    	fileOrDirectory.delete();
	    }
		/**
		 * Adds the weight of every neighbor pair whose precincts sit in different groups, visiting
		 * ordered pairs, so an edge listed in both precincts' lines counts in both directions.
		 * Every neighbor must have a group in bestSolution.
		 */
		private double cutWeight(ArrayList unassigned, HashMap bestSolution){
			double score = new Double(0);
			for (int i = 0;i<unassigned.size();i++){
				int  pctu1=(Integer)unassigned.get(i);
				int d1 = 	(Integer)bestSolution.get(pctu1);
				ArrayList neigh=(ArrayList)neighbors.get((Integer)unassigned.get(i));
				for (int n =0;n<neigh.size();n++){
					int pctu2=(Integer)neigh.get(n);
					int d2=	(Integer) bestSolution.get(pctu2);
					if (d1!=d2){
						String key  = Integer.toString(pctu1) + "_" + Integer.toString(pctu2);
						score = score +(Double) pairWeights.get(key);
					}
				}
			}
			return score;
		}

		/**
		 * Sums populations at the given precinct numbers; an empty list gives 0.
		 */
		private static int sumPopulation(ArrayList UN, ArrayList populations){
			int sump = 0;

			for (int pop = 0;pop<UN.size(); pop++) {
				sump = sump + (Integer)populations.get(((Integer)UN.get(pop)));
			}
			return sump;
		}
		/**
		 * Depth-first search from the first listed precinct through neighbors inside the list; an
		 * empty list counts as connected.
		 */
		private static boolean isConnected(ArrayList unassigned, ArrayList neigh2){
			if (unassigned.size()<=0){
				return true;
			}
			ArrayList poss2 = new ArrayList();
			int fn = (Integer) unassigned.get(0);
			poss2.add(fn);
			ArrayList nbs = (ArrayList) neigh2.get(fn);
			ArrayList front = new ArrayList();
			for (int b = 0; b<nbs.size();b++){
				int nbs1=(Integer)nbs.get(b);
				if (unassigned.contains(nbs1)){
					front.add( nbs1);
				}
			}
			while (front.size()>0){
				// front works as a stack, always taking its last element.
				int pcts = (Integer) front.get(front.size()-1);
				front.remove((front.size()-1));
				if (!poss2.contains(pcts)){
					poss2.add(pcts);
				}
				nbs = (ArrayList) neigh2.get(pcts);
				for (int b = 0; b<nbs.size();b++){
					int nbs1=(Integer)nbs.get(b);
					if (!front.contains(nbs1)){
						if (!poss2.contains(nbs1)){
							if (unassigned.contains(nbs1)){
								front.add((Integer)nbs1);
							}
						}
					}
				}
			}

			// Each reached precinct is stored once, so a list holding the same precinct twice
			// never matches its size and gives false.
			return (poss2.size() == unassigned.size());
		}
		
		/**
		 * Rebuilds the shared precinct data from touches_java.txt (a precinct number, then its
		 * neighbor numbers), lengths_java.txt (one weight per neighbor, in the same positions) and
		 * votes_java.txt (a header, then one row per precinct).
		 */
		private void loadData(File filex){
			System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + filex.toString());
			HashMap pctLoc = new HashMap();  
			File f1 = new File(filex, "touches_java.txt");
			File f2 = new File(filex, "lengths_java.txt");
			File f3 = new File(filex, "votes_java.txt");

			populations.clear();  
			countyIds.clear();
			neighbors.clear();
			minLats.clear();
			minLons.clear();
			maxLats.clear();
			maxLons.clear();
			districtIds.clear();
			// The null in slot 0 makes precinct number i the index of row i-1 in every list.
			populations.add(null);  
			countyIds.add(null); 
			neighbors.add(null);
			minLats.add(null);
			minLons.add(null);
			maxLats.add(null);
			maxLons.add(null);
			districtIds.add(null);
			ArrayList vlines = readLines(f3);
			ArrayList tlines = readLines(f1);
			ArrayList llines = readLines(f2);
			System.out.println("tlines: " + tlines.size());
			
			// Header column names map to field positions, so the votes columns are found by name
			// rather than by order.
			HashMap vhash = parseHeader((String) vlines.get(0));
			ArrayList pctinds = new ArrayList();
			// Row i of each file becomes precinct i+1, so the three files must list precincts in
			// the same order, with the votes file one row later because of its header.
			for (int i = 0;i<tlines.size();i++){
				
				String t1 = (String) tlines.get(i);
				String l1 = (String) llines.get(i);
				String v1 = (String) vlines.get(i+1);

				// The lists are filled by position, and the county tally below looks up countyIds
				// by this number, so it must equal the row position plus one.
				int pctid=Integer.parseInt(getField(t1,0));
				
				pctinds.add(pctid);


				ArrayList neighLine = parseIntList(getFieldRange(t1,1,999));
				neighbors.add(neighLine);
				
				for (int n =0;n<neighLine.size();n++){
					int ne1=(Integer)neighLine.get(n);
					// Weight field n+1 of the lengths row belongs to neighbor n of the touches
					// row.
					String key = Integer.toString(i+1) + "_" + Integer.toString(ne1);
					double wt = Double.parseDouble(getField(l1,n+1)); 
					pairWeights.put(key, wt);
				}
				
			
					String fid = getField(v1,(Integer)vhash.get("rownumber"));
					String popval = getField(v1,(Integer)vhash.get("TotPop"));
					if (popval.equals("NA")){
						popval = "0";
					}
					populations.add(Integer.parseInt(popval));
					
								
					String countyField = getField(v1,(Integer)vhash.get("cty"));
					int cty = Integer.parseInt(countyField);
					countyIds.add(cty);

					String distid = getField(v1,(Integer)vhash.get("IDs"));
					districtIds.add(distid);
					
					double minlat = Double.parseDouble(getField(v1,(Integer)vhash.get("minlat")));
					minLats.add(minlat);
					
					double maxlat = Double.parseDouble(getField(v1,(Integer)vhash.get("maxlat")));
					maxLats.add(maxlat);

					double minlon = Double.parseDouble(getField(v1,(Integer)vhash.get("minlon")));
					minLons.add(minlon);
					
					double maxlon = Double.parseDouble(getField(v1,(Integer)vhash.get("maxlon")));
					maxLons.add(maxlon);

			}
			System.out.println("==============FINISHED FILE READING ==============");
			countyList.clear();
			countyCounts.clear();
			countyOrder.clear();
			unusedMap.clear();
			countyIndex.clear();
			// Tallies precincts per county and groups their numbers by county, in file order.
			for (int pct = 0; pct < pctinds.size(); pct++){
				int pctId = (Integer)pctinds.get(pct);
				int cty = (Integer)countyIds.get(pctId);
				if (!countyList.contains(cty)){
					countyList.add(cty);
					countyCounts.put(cty, 0);
				}
				countyCounts.put(cty, (Integer)countyCounts.get(cty)+1);
				if (!countyIndex.containsKey(cty)){
					countyIndex.put(cty, new ArrayList());
				}
				ArrayList b = (ArrayList) countyIndex.get(cty);
				b.add(pctId);
				countyIndex.put(cty, b);
			}
		}

		/**
		 * On an IOException it prints a message and returns the lines read so far, possibly none.
		 */
		private static ArrayList readLines(File f){
			ArrayList lines = new ArrayList();
			File inputFile = f;
			try (BufferedReader read = new BufferedReader(new FileReader(inputFile))) {
				String line = null;
				while((line = read.readLine()) != null){
					lines.add((String)line);
				}
			}
			catch (IOException e) {
				System.out.println("An I/O exception has occurred");
				System.out.println("couldn't read: " + inputFile);
			}
			return lines;
		}
		/**
		 * Splits on the separator and parses each piece: "3\t7\t12" gives [3, 7, 12], and an empty
		 * string gives an empty list; a piece that is not an integer throws NumberFormatException.
		 */
		private ArrayList parseIntList(String intList){
			int position = 0;
			ArrayList cols = new ArrayList();
			while (intList.length()>0){
				position = intList.indexOf(separator);	
				String candidate = "";
				if(position>0){
					candidate = intList.substring(0, position);
					intList = intList.substring(position+1);
				}else{
					candidate = intList;
					intList = "";//loop ends
				}

				int cand2 = Integer.parseInt(candidate);
						cols.add((Integer) cand2);

				}
			return cols;
		}

		/**
		 * Returns field i, counting from 0, with double-quote characters (code 34) dropped; a
		 * missing field gives "". For example, getField("4\t\"12\"\t9", 1) gives "12".
		 */
		private String getField(String row, int i) {
			String parsedfield = "";
			int fieldid = 0;
			for(int q = 0; q<row.length();q++){
				if (row.charAt(q)==separator){
					fieldid++;

				}
				else if (fieldid ==i){
					if (row.charAt(q)==34){
						continue;
						}
					parsedfield = parsedfield + row.charAt(q);
				}
			}
			return parsedfield;
		}
		/**
		 * Maps each column name to its position: "rownumber\tTotPop\tcty" gives rownumber=0,
		 * TotPop=1, cty=2. A repeated name keeps its last position.
		 */
		private HashMap parseHeader(String rest) {
			HashMap map = new HashMap();
			int count = 0;
			int position = 0;
			while (rest.length()>0){
				position = rest.indexOf(separator);	
				if (position>=0){
						String dist = rest.substring(0,position);
						rest = rest.substring(position+1);
						map.put(dist,count);
					}
					else {
						String dist = rest;
						map.put(dist,count);
						rest = "";
					}
				
			
				count++;

			}//end while
			return map;
		}//end parseheader
		
		/**
		 * Returns fields 1 through 999 rejoined by the separator, with quotes removed, which is
		 * the row minus its first field: "5\t2\t9" gives "2\t9". Those bounds are fixed inside the
		 * loop, and start and stop do not enter it.
		 */
		private String getFieldRange(String row, int start, int stop) {
			String parsedfield = "";
			int fieldid = 0;
			for(int q = 0; q<row.length();q++){
				if (row.charAt(q)==separator){
					fieldid++;
					if (fieldid>999){
						break;
					}
					if (fieldid>1){
						parsedfield = parsedfield + separator;
					}
				}
				else if ((fieldid >0)&&(fieldid<=999)){
					if (row.charAt(q)==34){
						continue;
						}
					parsedfield = parsedfield + row.charAt(q);
				}
			}
			return parsedfield;
		}
		/**
		 * Leaves the file present and empty: createNewFile makes it if absent, and a FileWriter
		 * opened without append truncates any earlier content, while rundata is empty so nothing
		 * is written.
		 */
		private static void createEmptyFile(File file) {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
			PrintWriter outputConnect = null;

			ArrayList rundata = new ArrayList();
			try {
	 			outputConnect = new PrintWriter(new FileWriter(file));
	 			    for (int i = 0;i<rundata.size();i++){
	 			    	 outputConnect.println((String)rundata.get(i));
	 			    }
	 			    outputConnect.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't createnewfile: " + file);
				} 

                                      
	
		}

}
